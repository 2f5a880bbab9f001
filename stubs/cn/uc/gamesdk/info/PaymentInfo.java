// Stand-in for the UC game SDK: an order the game asks to pay.
package cn.uc.gamesdk.info;

public class PaymentInfo {
    public String customInfo;
    public String transactionNumCP;
    public float amount;
    public String notifyUrl;

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setTransactionNumCP(String transactionNumCP) {
        this.transactionNumCP = transactionNumCP;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
