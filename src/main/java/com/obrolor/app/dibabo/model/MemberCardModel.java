/*
 * Card number plus integer status. CreateCodeActivity enables the loss button only when the status
 * is 0.
 */
package com.obrolor.app.dibabo.model;

/**
 * 会员卡
 */
public class MemberCardModel {
    private String cardNumber;
    private int status; // 卡状态（接口字段 state）

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
