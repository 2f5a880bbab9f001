// Stand-in for the UC game SDK: a paid order; the billing stand-in makes none.
package cn.uc.gamesdk.info;

public class OrderInfo {
}
