/*
 * Holds one id, token string and username triple, set once by the constructor and read back
 * through getters.
 */
package son.paydigital.Serializable;

import java.io.Serializable;

public class Token implements Serializable{
    private int Id;
    private String TokenID, Username;
    public Token(int id, String tokenID, String username) {
        Id = id;
        TokenID = tokenID;
        Username = username;
    }

    public int getId() {
        return Id;
    }

    public String getTokenID() {
        return TokenID;
    }

    public String getUsername() {
        return Username;
    }
}
