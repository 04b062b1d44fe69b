/*
 * Plain bean for one daily task: an id, a content text, a completed count, a total, a status and a
 * money amount. The setters store values unchanged.
 */
package net.pj.wawa.jiuzhua.infos;

public class DailyTaskInfo {
    /**
     * completed and total are independent ints. Nothing here keeps completed at or below total, so
     * a display such as 3 of 5 shows whatever values were set.
     */
    private int completed;
    private String content;
    /**
     * A long, wider than the other numeric fields.
     */
    private long money;
    private int status;
    private int taskid;
    private int total;

    public int getCompleted() {
        return completed;
    }

    public String getContent() {
        return content;
    }

    public long getMoney() {
        return money;
    }

    public int getStatus() {
        return status;
    }

    public int getTaskid() {
        return taskid;
    }

    public int getTotal() {
        return total;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
