/*
 * Genre is a titled group of Radio items for the expandable list, passing its title and radios to
 * the ExpandableGroup constructor.
 */
package ru.ixbelia.capriceradio;

import java.util.List;

import ru.ixbelia.capriceradio.models.ExpandableGroup;

// класс жанров экспандабл списка
public class Genre extends ExpandableGroup<Radio> {
    public Genre(String title, List<Radio> genreRadios){
        super(title, genreRadios);
    }
}
