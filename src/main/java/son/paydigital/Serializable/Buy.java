/*
 * Holds one purchase record whose fields are all set by the constructor; the getters only read
 * them back, and nothing changes a field afterwards.
 */
package son.paydigital.Serializable;

import java.io.Serializable;

public class Buy implements Serializable{
    private int Id;
    private String Code, User, Method, Date;
    /**
     * A boxed Double can hold null, and unboxing getAmount() into a double then throws
     * NullPointerException.
     */
    private Double Amount;
    public Buy(int id, String code, String user, String method, Double amount, String date) {
        Id = id;
        Code = code;
        User = user;
        Method = method;
        Amount = amount;
        Date = date;
    }

    public int getId() {
        return Id;
    }

    public String getCode() {
        return Code;
    }

    public String getMethod() {
        return Method;
    }

    public Double getAmount() {
        return Amount;
    }

    public String getDate() {
        return Date;
    }
}
