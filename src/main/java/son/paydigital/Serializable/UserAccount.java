/*
 * Holds one user account profile of eleven fields, all set by the constructor and exposed
 * read-only through getters.
 */
package son.paydigital.Serializable;

import java.io.Serializable;

public class UserAccount implements Serializable{
    private int Id;
    /**
     * Wallet and Score are kept as Strings, so numeric use needs parsing, and non-numeric text
     * fails only when it is parsed, not when it is stored here.
     */
    private String User, Pass, Wallet, Score, Hoten, Gioitinh, Email, Diachi, Dienthoai, Avatarlink;

    /**
     * Ten String parameters in a row mean the positional order must match exactly; any two swapped
     * still compile and quietly store values in the wrong fields.
     */
    public UserAccount(int id, String user, String pass, String wallet, String score, String hoten,
                       String gioitinh, String email, String diachi, String dienthoai, String avatarlink) {
        Id = id;
        User = user;
        Pass = pass;
        Wallet = wallet;
        Score = score;
        Hoten = hoten;
        Gioitinh = gioitinh;
        Email = email;
        Diachi = diachi;
        Dienthoai = dienthoai;
        Avatarlink = avatarlink;
    }

    public int getId() {
        return Id;
    }

    public String getUser() {
        return User;
    }

    public String getPass() {
        return Pass;
    }

    public String getWallet() {
        return Wallet;
    }

    public String getScore() {
        return Score;
    }

    public String getHoten() {
        return Hoten;
    }

    public String getGioitinh() {
        return Gioitinh;
    }

    public String getEmail() {
        return Email;
    }

    public String getDiachi() {
        return Diachi;
    }

    public String getDienthoai() {
        return Dienthoai;
    }

    public String getAvatarlink() {
        return Avatarlink;
    }
}
