package app.support.model;

/** A hyperlink or image link of an FAQ entry: title, link, description and type. */
public final class FaqLink {

    public final String title;
    public final String link;
    public final String desc;
    public final String type;

    public FaqLink(String title, String link, String desc, String type) {
        this.title = title;
        this.link = link;
        this.desc = desc;
        this.type = type;
    }
}
