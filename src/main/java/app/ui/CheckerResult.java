package app.ui;

/**
 * The purchase checker's answer: 200 legal, 1014 duplicated, anything else illegal.
 */
public class CheckerResult {

    public int status;
}
