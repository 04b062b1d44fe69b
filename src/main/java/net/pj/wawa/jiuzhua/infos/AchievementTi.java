/*
 * Groups three AchievementInfo objects, one each for the catch, play and recharge medals, so one
 * object carries all three together.
 */
package net.pj.wawa.jiuzhua.infos;

public class AchievementTi {
    /**
     * References are stored as given, not copied, and each of the three stays null until its
     * setter runs.
     */
    private AchievementInfo catch_medal;
    private AchievementInfo play_medal;
    private AchievementInfo recharge_medal;

    public AchievementInfo getCatch_medal() {
        return catch_medal;
    }

    public AchievementInfo getPlay_medal() {
        return play_medal;
    }

    public AchievementInfo getRecharge_medal() {
        return recharge_medal;
    }

    public void setCatch_medal(AchievementInfo catch_medal) {
        this.catch_medal = catch_medal;
    }

    public void setPlay_medal(AchievementInfo play_medal) {
        this.play_medal = play_medal;
    }

    public void setRecharge_medal(AchievementInfo recharge_medal) {
        this.recharge_medal = recharge_medal;
    }
}
