package listeners;

/**
 * Keeps a screen title's "(n)" count in step with a list.
 */
public interface TitleCountListener {

    void setTitleCount(int value);
}
