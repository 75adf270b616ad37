/*
 * A serializable bean holding the account and password for a remote PC. The field names match the
 * keys computerAcct and computerPwd that the tests post in the 100003 reply map.
 */
package cn.dradador.pole_star.data.event;

import java.io.Serializable;

/** Reply 100003: the account and password of the remote PC to connect to. */
public class ReturnConnectComputerInfoEvent implements Serializable {
    public String computerAcct;

    public String getComputerAcct() {
        return computerAcct;
    }

    public void setComputerAcct(String computerAcct) {
        this.computerAcct = computerAcct;
    }

    public String computerPwd;

    public String getComputerPwd() {
        return computerPwd;
    }

    public void setComputerPwd(String computerPwd) {
        this.computerPwd = computerPwd;
    }
}
