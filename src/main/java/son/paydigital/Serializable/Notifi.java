/*
 * Holds one notification (id, title, dates text, link and user), all fixed by the constructor and
 * exposed through getters.
 */
package son.paydigital.Serializable;

import java.io.Serializable;

public class Notifi implements Serializable {
    private int Id;
    /**
     * All four are Strings passed by position, so swapping title, dates, link or user still
     * compiles.
     */
    private String  Title, Dates, Linknotifi, User;

    public Notifi(int id, String title, String dates, String linknotifi, String user) {
        Id = id;
        Title = title;
        Dates = dates;
        Linknotifi = linknotifi;
        User = user;
    }

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getDates() {
        return Dates;
    }

    public String getLinknotifi() {
        return Linknotifi;
    }

    public String getUser() {
        return User;
    }
}
