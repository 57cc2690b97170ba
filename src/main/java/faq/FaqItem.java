package faq;

import app.support.model.FaqLink;

import java.util.ArrayList;
import java.util.Date;

/**
 * One FAQ entry as the FAQ JSON gives it (department, language, type, idx, title, content, date,
 * links). A row with count 0 and no values is the list's header placeholder.
 */
public final class FaqItem {

    public String department;
    public String lang;
    public String type;
    public Integer idx;
    public String title;
    public String content;
    public Date date;
    public int count;
    public ArrayList<FaqLink> hyperLinks;
    public ArrayList<FaqLink> imgLinks;

    public FaqItem(String department, String lang, String type, Integer idx, String title, String content,
                   Date date, int count, ArrayList<FaqLink> hyperLinks, ArrayList<FaqLink> imgLinks) {
        this.department = department;
        this.lang = lang;
        this.type = type;
        this.idx = idx;
        this.title = title;
        this.content = content;
        this.date = date;
        this.count = count;
        this.hyperLinks = hyperLinks;
        this.imgLinks = imgLinks;
    }
}
