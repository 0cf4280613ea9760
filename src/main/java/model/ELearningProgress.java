/*
 * Immutable value holder: the constructor stores four counts and six links, and each getter
 * returns one of them unchanged. Nothing relates a completed count to its total or checks the
 * links, so callers get exactly what was passed in.
 */
package model;

/**
 * The driver's e-learning progress: assigned and completed courses and quizzes, and the pages of
 * the learning site (courses, quizzes, idea box, points, badges, rank map).
 */
public class ELearningProgress {

    /**
     * All fields are final and set only in the constructor, so a progress object never changes
     * after it is built; a new figure needs a new object.
     */
    private final int coursesTotal;
    private final int coursesCompleted;
    private final int quizTotal;
    private final int quizCompleted;
    private final String coursesUrl;
    private final String quizUrl;
    private final String ideaboxUrl;
    private final String pointsUrl;
    private final String badgesUrl;
    private final String rankMapUrl;

    /**
     * Argument order matters: courses total, courses completed, quiz total, quiz completed, then
     * the links for courses, quiz, idea box, points, badges and rank map; swapping two ints or two
     * links still compiles.
     */
    public ELearningProgress(int coursesTotal, int coursesCompleted, int quizTotal, int quizCompleted,
                             String coursesUrl, String quizUrl, String ideaboxUrl, String pointsUrl,
                             String badgesUrl, String rankMapUrl) {
        this.coursesTotal = coursesTotal;
        this.coursesCompleted = coursesCompleted;
        this.quizTotal = quizTotal;
        this.quizCompleted = quizCompleted;
        this.coursesUrl = coursesUrl;
        this.quizUrl = quizUrl;
        this.ideaboxUrl = ideaboxUrl;
        this.pointsUrl = pointsUrl;
        this.badgesUrl = badgesUrl;
        this.rankMapUrl = rankMapUrl;
    }

    public int getCoursesTotal() {
        return coursesTotal;
    }

    public int getCoursesCompleted() {
        return coursesCompleted;
    }

    public int getQuizTotal() {
        return quizTotal;
    }

    public int getQuizCompleted() {
        return quizCompleted;
    }

    public String getCoursesUrl() {
        return coursesUrl;
    }

    public String getQuizUrl() {
        return quizUrl;
    }

    public String getIdeaboxUrl() {
        return ideaboxUrl;
    }

    public String getPointsUrl() {
        return pointsUrl;
    }

    public String getBadgesUrl() {
        return badgesUrl;
    }

    public String getRankMapUrl() {
        return rankMapUrl;
    }
}
