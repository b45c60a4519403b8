/*
 * Holds one review with its rating, comment, reply and reply date, all fixed by the constructor
 * and read through getters.
 */
package son.paydigital.Serializable;

import java.io.Serializable;

public class Review implements Serializable{
    private int Id;
    private String Code, Username, Avatarlink, Comment, Date, Reply, Datereply;
    /**
     * Star is an int here but a double in Product, so copying a Product rating into it needs an
     * explicit narrowing cast.
     */
    private int Star;
    /**
     * Seven of the nine parameters are Strings in a fixed order, so swapping any two of them still
     * compiles.
     */
    public Review(int id, String code, String username, String avatarlink, int star, String comment,
                  String date, String reply, String datereply) {
        Id = id;
        Code = code;
        Username = username;
        Avatarlink = avatarlink;
        Star = star;
        Comment = comment;
        Date = date;
        Reply = reply;
        Datereply = datereply;
    }

    public int getId() {
        return Id;
    }

    public String getCode() {
        return Code;
    }

    public String getUsername() {
        return Username;
    }

    public String getAvatarlink() {
        return Avatarlink;
    }

    public int getStar() {
        return Star;
    }

    public String getComment() {
        return Comment;
    }

    public String getDate() {
        return Date;
    }

    public String getReply() {
        return Reply;
    }

    public String getDatereply() {
        return Datereply;
    }
}
