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

import java.util.List;

import ru.ixbelia.capriceradio.playback.PlaybackManager;

/**
 * Shows every station as a flat list; the list is rebuilt from the database on each UI or adapter
 * broadcast.
 */
public class RadioListFragment extends Fragment {

  private static final String TAG = "+++RadioALL_Fragment";

  private int mUpdatePosition;

  private RecyclerView mRadioRecyclerView;
  private Context mContext;
  private Parcelable recyclerViewState;

  // =============================================================================
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {

    View view = layoutInflater.inflate(R.layout.fragment_radio_list, container, false);

    // инициализация
    mRadioRecyclerView = view.findViewById(R.id.radio_list_recycler_view);

    // указание LayoutManager
    mRadioRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

    // updateUI() also runs in onResume(), so on first display the adapter is built twice.
    updateUI();
    return view;
  }

  // =============================================================================
  @Override
  public void onResume() {
    // Registered here and removed in onPause(), so broadcasts are handled only while the fragment
    // is resumed.
    super.onResume();

    // регистрация приёмника
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // Newer Android targets require an explicit export flag; both filters share one receiver, so
      // one unregisterReceiver() removes both.
      mContext.registerReceiver(mMessageReceiver, new IntentFilter("ru.ixbelia.capriceradio.UPDATE_UI"), Context.RECEIVER_EXPORTED);
      mContext.registerReceiver(mMessageReceiver, new IntentFilter("ru.ixbelia.capriceradio.NEW_ADAPTER"), Context.RECEIVER_EXPORTED);
    } else {
      mContext.registerReceiver(mMessageReceiver, new IntentFilter("ru.ixbelia.capriceradio.UPDATE_UI"));
      mContext.registerReceiver(mMessageReceiver, new IntentFilter("ru.ixbelia.capriceradio.NEW_ADAPTER"));
    }

    updateUI();
  } // onResume

  @Override
  public void onPause() {
    // The scroll state is stored before the receiver is removed.
    super.onPause();
    // запоминаем состояние списка.
    recyclerViewState = mRadioRecyclerView.getLayoutManager().onSaveInstanceState();
    // распакуем ресивер
    mContext.unregisterReceiver(mMessageReceiver);
  } // onPause

  // -----------------------------------------------------------------------------
  private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Both actions lead to the same full rebuild, since this list holds every station and has no
      // group state.
      if (("ru.ixbelia.capriceradio.UPDATE_UI".equals(action) || ("ru.ixbelia.capriceradio.NEW_ADAPTER".equals(action)))) {
          updateUI();
        }
    }
  };

  // =============================================================================

//  обновление пользовательского интерфейса.
private void updateUI() {
  // Each call makes a new adapter over fresh data. Scroll state is saved before setAdapter() and
  // restored after it, or the list would jump to the top.
  RadioLab radioLab = RadioLab.get(mContext);
  // получим из БД список радио с нужным критерием
  List<Radio> radios = radioLab.getRadios();
  // запоминаем состояние списка.
  recyclerViewState = mRadioRecyclerView.getLayoutManager().onSaveInstanceState();
  // подключим адаптер
  RadioListAdapter adapter = new RadioListAdapter(mContext, radios, 0, -1);
  // подключим наш адаптер к списку;
  mRadioRecyclerView.setAdapter(adapter);
  // если в предыдушем менеджере layout есть состояние
  if(recyclerViewState != null)
  // восстановим позицию скролла
  mRadioRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
} // updateUI()

  // =============================================================================
  //  Внутренний (Inner) класс RadioHolder
  // -----------------------------------------------------------------------------
  private class RadioHolder extends RecyclerView.ViewHolder
          implements View.OnClickListener, View.OnLongClickListener{
    private TextView mTitle;
    private ImageView mImageRadio;
    private Radio mRadio;
    private ImageView mPlayButton;

    // -----------------------------------------------------------------------------
    // RadioHolder - конструктор, использует View нашего класса
    // -----------------------------------------------------------------------------
    public RadioHolder(View view) {
      // The click handlers cast mContext to RadioListActivity; hosting this fragment elsewhere
      // throws ClassCastException on tap.
      super(view);

      // находим id
      mTitle = view.findViewById(R.id.title_item_radio_list);
      mImageRadio = view.findViewById(R.id.image_item_radio_list);
      mPlayButton = view.findViewById(R.id.image_button_play_list);

      // обрабатываем нажатие на кнопку Play
      mPlayButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Проверяем что у нас воспроизводится в данный момент ?
          boolean flagPlayIsActive = (PlaybackManager.sPlaybackState == PlaybackStateCompat.STATE_PLAYING |
                  PlaybackManager.sPlaybackState == PlaybackStateCompat.STATE_PAUSED);
          // A tap on the station that is playing or paused pauses it; any other tap starts that
          // station if the device is online.
          if (flagPlayIsActive && mRadio.getId() == Preferences.getStationPlay(mContext)) { // уже запущена
            ((RadioListActivity) mContext).pauseRadio();
          } else { // новая станция
            // если доступен интернет
            // то выполняем следующее
            if (PlayerTools.isOnline(mContext)) {
              // List marker 0 and the station id are saved before playRadio(); the favourites list
              // writes 1.
              Preferences.setFlagListRadio(mContext, 0);
              Preferences.setStationPlay(mContext, mRadio.getId());
              ((RadioListActivity) mContext).playRadio();
            } else {
              // иначе
              // вызовем View "иначе нет интернета"
              ((RadioListActivity) mContext).noInternetView();
            }
          } // if
        } // onClick
      });
      // обрабатываем нажатие на радиостанцию
      // слушатель нажатия на title, image - это слушатель нажатия на item
      view.setOnClickListener(this);
      // слушатель долгого нажатия
      view.setOnLongClickListener(this);
    } // RadioHolder constructor

    // -----------------------------------------------------------------------------
    // bindRadio - метод для связывания данных радио с View.
    // -----------------------------------------------------------------------------
    public void bindRadio(Radio radio) {
      // Holders are reused, so colour and icon are set on both branches and never left from a
      // previous row.
      mRadio = radio;
      mImageRadio.setImageResource(mRadio.getImageResourceId());
      mTitle.setText(mRadio.getName());

      // Проверяем что у нас воспроизводится в данный момент ?
      boolean flagPlayIsActive = (PlaybackManager.sPlaybackState == PlaybackStateCompat.STATE_PLAYING |
              PlaybackManager.sPlaybackState == PlaybackStateCompat.STATE_PAUSED);
      if (flagPlayIsActive && radio.getId() == Preferences.getStationPlay(mContext)) {
        mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.ColorAccent));
        mPlayButton.setImageResource(R.drawable.ic_pause);
      } else {
        mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.TextColorList));
        mPlayButton.setImageResource(R.drawable.ic_play_white);
      }
    }

    /**
     * The statics must be set before startActivity(); 0 marks this list, -1 the pseudo genre.
     */
    @Override
    public void onClick(View view) {
      // пока цепляем flagListRadio
      RadioPlayFragment.preFlagListRadio = 0;
      RadioPlayFragment.preIdGenreForRadioList = -1;
      Intent intent = RadioActivity.newIntent(mContext, mRadio.getId(), 0, 0);
      startActivity(intent);
    }

    @Override
    public boolean onLongClick(View view) {
      // The toast text uses the state before the toggle: "remove" for a favourite, "add"
      // otherwise.
      String myToast;
      // Меняем статус в базе данных
      if (mRadio.isFavoriteRadio()) {
        myToast = "\"" + mRadio.getName() + "\" " + getString(R.string.remove_favorite);
        Toast.makeText(mContext, myToast, Toast.LENGTH_SHORT).show();
        mRadio.setFavoriteRadio(false);
      } else {
        myToast = "\"" + mRadio.getName() + "\" " + getString(R.string.add_favorite);
        Toast.makeText(mContext, myToast, Toast.LENGTH_SHORT).show();
        mRadio.setFavoriteRadio(true);
      }
      // No broadcast is sent; the favourites fragment sees the change through the static flag at
      // its next onStart().
      RadioLab.get(mContext).updateFavoriteRadio(mRadio);
      // установим флаг пересоздания адаптерав
      RadioListFavoriteFragment.isNeedCreateNewAdapter = true;
      return true;
    }
  } // RadioHolder

  // =============================================================================
  //  Внутренний (Inner) класс RadioAdapter
  // Адаптер - связыает список радиостанций с RecyclerView
  // -----------------------------------------------------------------------------
  private class RadioAdapter extends RecyclerView.Adapter<RadioHolder> {
    /**
     * Reads the given list live. Each row's play state is evaluated in bindRadio().
     */
    private List<Radio> mRadios;

    // конструктор RadioAdapter
    RadioAdapter(List<Radio> radios) {
      mRadios = radios;
    }

    // onCreateViewHolder - метод, который создает RecyclerView.ViewHolder
    // и инициализирует его View из XML
    // -----------------------------------------------------------------------------
    @NonNull
    @Override
    public RadioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater layoutInflater = LayoutInflater.from(mContext);
      // в view используем макет радиоэлемента list_item_radio.xml
      View view = layoutInflater.inflate(R.layout.list_item_radio, parent, false);
      // в RadioHolder создаем инфлэйтер для onView
      return new RadioHolder(view);
    }

    // onBindViewHolder - метод берет данные радио для указанной позиции
    // и использует их, чтобы связать holder'ы.
    // -----------------------------------------------------------------------------
    @Override
    public void onBindViewHolder(@NonNull RadioHolder holder,
                                 int position) {
      Radio radio = mRadios.get(position);
      holder.bindRadio(radio);
    }

    // getItemCount - метод, который возвращает размер набора, представленного
    // пулом представлений.  Внешние классы, например, LayoutManager'ы
    // используют его, чтобы подготовить layout.
    // -----------------------------------------------------------------------------
    @Override
    public int getItemCount() {
      return mRadios.size();
    }
  } // RadioAdapter
} // RadioListFragment class
