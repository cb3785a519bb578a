package ru.ixbelia.capriceradio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.ixbelia.capriceradio.playback.PlaybackManager;

/**
 * Shows only the favourite stations, either as one flat list or grouped by genre, chosen by
 * Preferences.isGroupFavoritesRadioByGenre() each time an adapter is built or reattached.
 */
public class RadioListFavoriteFragment extends Fragment {

  private static final String TAG = "+++RadioFAOVRITE_Frag";
  private Context mContext;
  private RadioListAdapter myAdapter;
  private RecyclerView mRadioRecyclerView;
  private TextView mEmptyTextView;
  private Parcelable recyclerViewState;
  private GroupingRadiosAdapter groupingRadiosAdapter;
  /**
   * Static so it survives while this fragment is stopped and not listening; RadioListFragment sets
   * it on a favourite toggle, and onStart() then rebuilds from the database instead of reattaching
   * the old adapters.
   */
  static Boolean isNeedCreateNewAdapter = false; // флаг обновления адаптера
  private Bundle mBundle;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The saved group state is kept only when this instance already has a grouping adapter; every
    // later onRestoreInstanceState(mBundle) call relies on that, since mBundle is never non-null
    // while groupingRadiosAdapter is null.
    if (savedInstanceState != null && groupingRadiosAdapter !=null ) {
      mBundle = savedInstanceState;
    }
  }

  /**
   * The layout manager must be set before the adapter is built, because building it saves and
   * restores the layout manager's scroll state.
   */
  @Override
  public View onCreateView(LayoutInflater layoutInflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {

    View view = layoutInflater.inflate(R.layout.fragment_radio_list, container, false);

    // инициализация
    mRadioRecyclerView = view.findViewById(R.id.radio_list_recycler_view);
    mEmptyTextView = view.findViewById(R.id.empty_view);

    // указание LayoutManager.
    mRadioRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

    // подготовка адаптера с восстановлением Bundle
    createAdapterAndRestoreBundle();

    return view;
  } // onCreateView

  @Override
  public void onStart() {
    super.onStart();

    // регистрация приёмника
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // Newer Android targets require an explicit export flag on runtime-registered receivers; the
      // app's own sendBroadcast() calls reach it with this flag. One receiver object carries both
      // filters.
      mContext.registerReceiver(mMessageReceiver,
              new IntentFilter("ru.ixbelia.capriceradio.UPDATE_UI"), Context.RECEIVER_EXPORTED);
      mContext.registerReceiver(mMessageReceiver,
              new IntentFilter("ru.ixbelia.capriceradio.NEW_ADAPTER"), Context.RECEIVER_EXPORTED);
    } else {
      mContext.registerReceiver(mMessageReceiver,
              new IntentFilter("ru.ixbelia.capriceradio.UPDATE_UI"));
      mContext.registerReceiver(mMessageReceiver,
              new IntentFilter("ru.ixbelia.capriceradio.NEW_ADAPTER"));
    }

    // onStart() either rebuilds from fresh data when favourites changed while stopped, or only
    // reattaches the existing adapters and restores state.
    if (isNeedCreateNewAdapter) {
      createAdapterWithoutBundle();
    } else {
      updateAdapterAndRestoreBundle();
    }
  } // onStart

  @Override
  public void onStop() {
    // A single unregisterReceiver() removes both filters registered in onStart(); registration and
    // removal must stay paired in onStart()/onStop().
    super.onStop();
    // распакуем ресивер
    mContext.unregisterReceiver(mMessageReceiver);
  }

  @Override
  public void onPause() {
    // Runs before onStop(), so the scroll position is already stored when onStart() reattaches the
    // list.
    super.onPause();
    // запоминаем состояние списка.
    recyclerViewState = mRadioRecyclerView.getLayoutManager().onSaveInstanceState();
  } // onPause

  // =============================================================================
  // Вспомогательные методы
  // =============================================================================

  //  обновление пользовательского интерфейса.
  private void createAdapterAndRestoreBundle() {
    // Scroll state is taken from the layout manager before the adapter is replaced and put back
    // afterwards, so swapping adapters keeps the list where it was.
    List<Radio> all_favorite_radios = RadioLab.get(mContext).getFavoriteRadios();
    // запоминаем состояние списка
    recyclerViewState = mRadioRecyclerView.getLayoutManager().onSaveInstanceState();
    //если список избранных радио не пуст
    if (!all_favorite_radios.isEmpty()) {
      mRadioRecyclerView.setVisibility(View.VISIBLE); // покажем список
      mEmptyTextView.setVisibility(View.GONE); // а текст в исходное.
      if (Preferences.isGroupFavoritesRadioByGenre(mContext)) {
        groupingRadiosAdapter = new GroupingRadiosAdapter(makeGenresAndRadio());
        mRadioRecyclerView.setAdapter(groupingRadiosAdapter);
        // Reopens the genre groups saved in onSaveInstanceState(); only applied to a freshly built
        // grouping adapter.
        if (mBundle != null) {
          groupingRadiosAdapter.onRestoreInstanceState(mBundle);
        }
      } else {
        // 1 is the same list marker this fragment passes to setFlagListRadio() and
        // RadioActivity.newIntent(); the all-stations list passes 0. -1 matches the pseudo genre
        // set in onClick().
        myAdapter = new RadioListAdapter(mContext, all_favorite_radios, 1, -1);
        mRadioRecyclerView.setAdapter(myAdapter);
      }
    } else {
      // With no favourites no adapter is replaced; the previous one stays attached but hidden
      // behind the empty text.
      mRadioRecyclerView.setVisibility(View.GONE);
      mEmptyTextView.setVisibility(View.VISIBLE);
    }
    // если в предыдушем менеджере layout есть состояние
    if (recyclerViewState != null) {
      // восстановим позицию скролла
      mRadioRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
    }
  } // createAdapterAndRestoreBundle()

  //  обновление пользовательского интерфейса.
  private void createAdapterWithoutBundle() {
    // сбрасываем bundle
    mBundle = null;
    // The old group state is dropped because the regrouped list may hold other genres. Clearing
    // the flag makes the next onStart() reattach instead of reloading again.
    isNeedCreateNewAdapter = false; // снимаем флаг
    List<Radio> all_favorite_radios = RadioLab.get(mContext).getFavoriteRadios();
    // запоминаем состояние списка
    recyclerViewState = mRadioRecyclerView.getLayoutManager().onSaveInstanceState();
    //если список избранных радио не пуст
    if (!all_favorite_radios.isEmpty()) {
      mRadioRecyclerView.setVisibility(View.VISIBLE); // покажем список
      mEmptyTextView.setVisibility(View.GONE); // а текст в исходное.
      if (Preferences.isGroupFavoritesRadioByGenre(mContext)) {
        groupingRadiosAdapter = new GroupingRadiosAdapter(makeGenresAndRadio());
        mRadioRecyclerView.setAdapter(groupingRadiosAdapter);
      } else {
        myAdapter = new RadioListAdapter(mContext, all_favorite_radios, 1, -1);
        mRadioRecyclerView.setAdapter(myAdapter);
      }
    } else {
      mRadioRecyclerView.setVisibility(View.GONE);
      mEmptyTextView.setVisibility(View.VISIBLE);
    }
    // если в предыдушем менеджере layout есть состояние
    if (recyclerViewState != null) {
      // восстановим позицию скролла
      mRadioRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
    }
  } // createAdapterWithoutBundle

  /**
   * Reattaches whatever adapter fields exist without reloading data, which rebinds rows so the
   * play/pause marks follow the current playback state.
   */
  private void updateAdapterAndRestoreBundle() {
    // запоминаем состояние списка
    recyclerViewState = mRadioRecyclerView.getLayoutManager().onSaveInstanceState();
    // проверяем, что мы ещё не закрылись...
    if (mContext != null) {
      // если нужны группировки
      if (Preferences.isGroupFavoritesRadioByGenre(mContext)) {
        //  подсоединяем наш адаптер к списку;
        mRadioRecyclerView.setAdapter(groupingRadiosAdapter);
        //  восстанавливаем состояние после поворота экрана
        if (mBundle != null) {
          // mBundle is non-null only if groupingRadiosAdapter was already set (see
          // onActivityCreated), and the field is never set back to null.
          groupingRadiosAdapter.onRestoreInstanceState(mBundle);
        }
      } else {
        //  подсоединяем наш адаптер к списку;
        mRadioRecyclerView.setAdapter(myAdapter);
      }
    }
    // если в предыдушем менеджере layout есть состояние
    if (recyclerViewState != null) {
      // восстановим позицию скролла
      mRadioRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The expanded-group state written here comes back as savedInstanceState and becomes mBundle
    // in onActivityCreated().
    if (groupingRadiosAdapter != null) {
      // сохраняем инфу об открытых группах после поворота экрана
      groupingRadiosAdapter.onSaveInstanceState(outState);
    }
    recyclerViewState = mRadioRecyclerView.getLayoutManager().onSaveInstanceState();
  }

  // =============================================================================
  // Внутренние классы
  // =============================================================================

  //  Приёмник сообщений BroadcastReceiver
  // -----------------------------------------------------------------------------
  private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action != null) {
        // UPDATE_UI only rebinds the current adapter; NEW_ADAPTER reloads favourites from RadioLab
        // and forgets the saved group state.
        if ((action.equals("ru.ixbelia.capriceradio.UPDATE_UI"))) { // сигнал на обновление интерфейса.
          updateAdapterAndRestoreBundle();
        } else if ((action.equals("ru.ixbelia.capriceradio.NEW_ADAPTER"))) { // сигнал на обновление адаптера.
          createAdapterWithoutBundle();
        }
      }
    }
  };
  // -----------------------------------------------------------------------------

  //  Внутренний (Inner) класс MyAdapter - Адаптер
  //  Адаптер - связать список встроенных радиостанций с RecyclerView
  // -----------------------------------------------------------------------------
  private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
    /**
     * Holds the list it is given and reads it live; getItemCount() follows any change to it.
     */
    private List<Radio> mRadios;

    // конструктор
    // ------------------------------------------
    MyAdapter(List<Radio> radios) {
      mRadios = radios;
    }

    // onCreateViewHolder - метод, который создает RecyclerView.ViewHolder
    // и инициализирует его View из XML
    // ------------------------------------------
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      View view = layoutInflater.inflate(R.layout.list_item_radio, parent, false);

      // в myViewHolder создаем инфлэйтер для view
      return new MyViewHolder(view);
    }

    // onBindViewHolder - метод берет данные радио для указанной позиции
    // и использует их, чтобы связать holder'ы.
    // ------------------------------------------
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

      Radio radio = mRadios.get(position);
      holder.mRadio = radio;
      holder.mImageRadio.setImageResource(radio.getImageResourceId());
      holder.mTitle.setText(radio.getName());

      // Проверяем что у нас воспроизводится в данный момент ?
      boolean flagPlayIsActive = (PlaybackManager.sPlaybackState != PlaybackStateCompat.STATE_STOPPED |
              PlaybackManager.sPlaybackState == PlaybackStateCompat.STATE_PAUSED);

      // Only the station stored as playing gets the accent colour and the pause icon; every other
      // row is reset, because holders are reused.
      if (flagPlayIsActive && radio.getId() == Preferences.getStationPlay(mContext)) {
        holder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.ColorAccent));
        holder.mPlayButton.setImageResource(R.drawable.ic_pause);
      } else {
        holder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.TextColorList));
        holder.mPlayButton.setImageResource(R.drawable.ic_play_white);
      }
    }

    // getItemCount - метод, который возвращает размер набора, представленного
    // пулом представлений.  Внешние классы, например, LayoutManager'ы
    // используют его, чтобы подготовить layout.
    // ------------------------------------------
    @Override
    public int getItemCount() {
      return mRadios.size();
    }

    // ================================================================================
    //  Внутренний (Inner) класс ViewHolder
    //  ViewHolder - Содержит представление.
    // ------------------------------------------

    class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
      private TextView mTitle;
      private ImageView mImageRadio;
      private Radio mRadio;
      private ImageView mPlayButton;

      // MyViewHolder - конструктор, использует View из list_item_radio.xml нашего класса
      // ------------------------------------------
      MyViewHolder(View view) {
        super(view);

        // находим id
        mTitle = view.findViewById(R.id.title_item_radio_list);
        mImageRadio = view.findViewById(R.id.image_item_radio_list);
        mPlayButton = view.findViewById(R.id.image_button_play_list);

        // обрабатываем нажатие на кнопку Play
        mPlayButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // A tap on the station that is playing or paused pauses it; any other tap starts that
            // station. The host must be a RadioListActivity, or the casts throw.
            boolean flagPlayIsActive = (PlaybackManager.sPlaybackState == PlaybackStateCompat.STATE_PLAYING |
                    PlaybackManager.sPlaybackState == PlaybackStateCompat.STATE_PAUSED);
            if (flagPlayIsActive && mRadio.getId() == Preferences.getStationPlay(mContext)) {
              ((RadioListActivity) mContext).pauseRadio();
            } else {
              // если доступен интернет
              // то выполняем следующее
              if (PlayerTools.isOnline(mContext)) {
                // The list marker and station id are written to Preferences before playRadio() is
                // requested.
                Preferences.setFlagListRadio(mContext, 1);
                Preferences.setStationPlay(mContext, mRadio.getId());
                ((RadioListActivity) mContext).playRadio();
              } else {
                ((RadioListActivity) mContext).noInternetView();
              }
            }
          }
        });

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
      }

      /**
       * The static RadioPlayFragment fields are set before the activity starts: list marker 1 for
       * favourites and pseudo genre -1.
       */
      @Override
      public void onClick(View v) {
        // устанавливаем принадлежность флагов
        RadioPlayFragment.preFlagListRadio = 1;
        // устанавливаем предыдушую группу в псведо жанр (-1)
        RadioPlayFragment.preIdGenreForRadioList = -1;
        // создаём интенд
        Intent intent = RadioActivity.newIntent(mContext, mRadio.getId(), 1, 0);
        // стартуем её
        startActivity(intent);
      }

      /**
       * Sends NEW_ADAPTER so a started favourites fragment rebuilds at once without the removed
       * station; the toast uses the name taken before the rebuild.
       */
      @Override
      public boolean onLongClick(View view) {
        // устанавливаем флаг на неизбранное
        mRadio.setFavoriteRadio(false);
        // обновляем запись
        RadioLab.get(mContext).updateFavoriteRadio(mRadio);
        // пошлём сообщение об обновлении адаптера
        Intent intent = new Intent("ru.ixbelia.capriceradio.NEW_ADAPTER");
        mContext.sendBroadcast(intent);
        //  покажем toast
        Toast.makeText(mContext, "\"" + mRadio.getName() + "\" " + getString(R.string.remove_favorite),
                Toast.LENGTH_SHORT).show();
        return true;
      } // onLongClick
    } // MyViewHolder
  } // MyAdapter

  // создадим на базе созданного ранее объекта
  //  список жанров и массивов радиостанций
  private List<Genre> makeGenresAndRadio() {
    RadioLab radioLab = RadioLab.get(mContext);
    // получим из БД все стили
    List<Style> styles = radioLab.getStyles();
    // создаём массив списков радио
    List<Genre> genres = new ArrayList<>();
    // количество стилей
    int genresNumber = styles.size();
    // заполняем ListList значениями
    for (int idGenre = 0; idGenre < genresNumber; idGenre++) {
      // The loop index serves both as the position in styles and as the style id, so styles must
      // come ordered with ids 0..size-1.
      List<Radio> one_genre_radios = radioLab.getFavoriteRadiosOfStyle(idGenre);
      // Example: 5 styles with favourites only in styles 0 and 3 give a two-element list; no
      // styles give an empty list.
      if (one_genre_radios.size() > 0) // в массив попадают только не пустые жанры
        genres.add(new Genre(styles.get(idGenre).getStyleName(), one_genre_radios));
    }
    return genres;
  } // makeGenresAndRadio
} // RadioListFavoriteFragment class
