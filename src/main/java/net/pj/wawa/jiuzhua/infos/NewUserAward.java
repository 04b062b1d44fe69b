package net.pj.wawa.jiuzhua.infos;

/**
 * The new-user sign-in award; amount is in hundredths of a coin.
 */
public class NewUserAward {
    /**
     * Example: 150 means 1.5 coins.
     */
    private int amount;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
