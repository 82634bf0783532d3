/*
 * Holds one product's fields, all kept as strings.
 */
package com.ralveria.client;

public class Product {
    public String pid;
    public String price;
    public String price_sale;
    public String name;
    public String img;

    /**
     * Returns price_sale when it parses to a float above Float.MIN_VALUE, the smallest positive
     * float, so in effect above zero; a sale price of "0", a null one or one that fails to parse
     * returns price instead.
     */
    public String getRealPrice(){
        try {
            if(Float.valueOf(price_sale)> Float.MIN_VALUE){
                return price_sale;
            }
        }catch (Exception e){
            // 促销价无法解析时使用原价
        }
        return price;
    }
}
