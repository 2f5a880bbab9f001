// Stand-in for the UC game SDK: the float button could not be made.
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
}
