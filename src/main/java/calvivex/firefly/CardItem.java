/*
 * Holds one flash card's image file name, display name and group text as immutable strings;
 * CardsAdapter puts the name and group into a page's text views and loads the image from the
 * uploads folder.
 */
package calvivex.firefly;

/**
 * One flash card of a book: its picture, its name and the group it belongs to.
 */
public class CardItem {
    private final String image, name, groups;

    public CardItem(String image, String name, String groups) {
        this.image = image;
        this.name = name;
        this.groups = groups;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getGroups() {
        return groups;
    }
}
