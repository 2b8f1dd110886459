/*
 * Carries the game's order from Payment to Connect.setOrder and on to the channel pay adapter.
 * Payment and Connect read the cp order id from it whenever they report a failure.
 */
package com.fenvoria.entity;

/**
 * 游戏传入的订单信息，金额单位为分
 */
public class OrderInfo {
    /**
     * The string fields start empty, while amount and count stay null until they are set.
     */
    private String goodsId = "";
    private String goodsName = "";
    private String goodsDesc = "";
    /**
     * A boxed Integer, so an amount that was never set stays null rather than zero; for example,
     * six yuan is 600.
     */
    private Integer amount;
    private Integer count;
    private String sign = "";
    /**
     * The game's own order id, passed back as the first argument of every pay failure raised by
     * Payment and Connect.
     */
    private String cpOrderId = "";
    private String extParams = "";

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExtParams() {
        return extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }
}
