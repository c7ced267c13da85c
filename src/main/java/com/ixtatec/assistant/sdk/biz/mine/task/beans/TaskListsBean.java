/*
 * Describes a task-list response as a tree of plain value holders: the top level carries a result
 * code, a message, a data section and a tips section. The data section holds a list of task
 * groups, each group holds a list of tasks, and each task holds a list of rewards. Every class
 * only stores and returns what was set, with no validation or copying, so a caller that gets a
 * list shares it with the bean. Every nested type implements Serializable because Java
 * serialization of the outer object walks all non-null fields and fails on any value that isn't
 * serializable.
 */
package com.ixtatec.assistant.sdk.biz.mine.task.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The four fields are independent of each other; setting one never changes another.
 */
public class TaskListsBean implements Serializable{

    /**
     * Stays null until setData is called, so code that reads getData must handle a response with
     * no data section.
     */
    private DataBean data;
    private String msg;
    /**
     * A primitive int, so it reads 0 when never set and can't tell an absent code from a code of
     * zero.
     */
    private int rc;
    private TipsBean tips;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public TipsBean getTips() {
        return tips;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public void setTips(TipsBean tips) {
        this.tips = tips;
    }

    /**
     * Payload section; its taskList is the list of task groups that the deeper nested classes
     * describe.
     */
    public static class DataBean implements Serializable{

        /**
         * Held and returned unchanged; nothing in these classes increments or checks it.
         */
        private int modCount;
        private ShowMsgBean showMsg;
        /**
         * The List type itself isn't Serializable, so serializing this bean works only when the
         * list instance behind it is, as ArrayList is.
         */
        private List<TaskListBean> taskList;
        private String testRewardText;

        public int getModCount() {
            return modCount;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        /**
         * Returns the stored list itself, so changes the caller makes to it show through this bean
         * and in any later serialization.
         */
        public List<TaskListBean> getTaskList() {
            return taskList;
        }

        public String getTestRewardText() {
            return testRewardText;
        }

        public void setModCount(int modCount) {
            this.modCount = modCount;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setTaskList(List<TaskListBean> taskList) {
            this.taskList = taskList;
        }

        public void setTestRewardText(String testRewardText) {
            this.testRewardText = testRewardText;
        }

        /**
         * A message with a display flag; the flag reads false when never set.
         */
        public static class ShowMsgBean implements Serializable{

            private String msg;
            private boolean isShow;

            public String getMsg() {
                return msg;
            }

            /**
             * Named isIsShow so that JavaBeans introspection maps it to a property called isShow,
             * the same as the field; a getter named isShow would map to a property called show
             * instead.
             */
            public boolean isIsShow() {
                return isShow;
            }

            public void setIsShow(boolean isShow) {
                this.isShow = isShow;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }

        /**
         * One task group: how it is shown and acted on (showType, actionType, actionData,
         * requestUrl, pkgName), its status and countdown, and the tasks it contains.
         */
        public static class TaskListBean implements Serializable{
            private ActionDataBean actionData;
            private int actionType;
            private String desc;
            private String requestUrl;
            private String name;
            private int showType;
            private String signDesc;
            private int status;
            private int taskTypeId;
            /**
             * Tasks in this group; like taskList above, it is stored and returned by reference and
             * is null until set.
             */
            private List<TasksBean> tasks;
            private String pkgName;
            private boolean isMoreTask;
            /**
             * Two separate countdown values are kept, countDown as text and countDownTime as an
             * int; neither setter updates the other.
             */
            private String countDown;
            /**
             * Stored only; no limit based on it is applied inside these classes.
             */
            private int maxShowCount;
            private boolean isMiningTask;
            private int countDownTime;

            public ActionDataBean getActionData() {
                return actionData;
            }

            public int getActionType() {
                return actionType;
            }

            public String getCountDown() {
                return countDown;
            }

            public int getCountDownTime() {
                return countDownTime;
            }

            public String getDesc() {
                return desc;
            }

            public int getMaxShowCount() {
                return maxShowCount;
            }

            public String getName() {
                return name;
            }

            public String getPkgName() {
                return pkgName;
            }

            public String getRequestUrl() {
                return requestUrl;
            }

            public int getShowType() {
                return showType;
            }

            public String getSignDesc() {
                return signDesc;
            }

            public int getStatus() {
                return status;
            }

            public int getTaskTypeId() {
                return taskTypeId;
            }

            public List<TasksBean> getTasks() {
                return tasks;
            }

            /**
             * JavaBeans introspection reports this accessor pair as a property named miningTask
             * while the field is isMiningTask, so field-based and accessor-based tools see
             * different names. The same holds for isMoreTask here and for isDone, isReceived and
             * isSpecial in TasksBean.
             */
            public boolean isMiningTask() {
                return isMiningTask;
            }

            public boolean isMoreTask() {
                return isMoreTask;
            }

            public void setActionData(ActionDataBean actionData) {
                this.actionData = actionData;
            }

            public void setActionType(int actionType) {
                this.actionType = actionType;
            }

            public void setCountDown(String countDown) {
                this.countDown = countDown;
            }

            public void setCountDownTime(int countDownTime) {
                this.countDownTime = countDownTime;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setMaxShowCount(int maxShowCount) {
                this.maxShowCount = maxShowCount;
            }

            public void setMiningTask(boolean miningTask) {
                isMiningTask = miningTask;
            }

            public void setMoreTask(boolean moreTask) {
                isMoreTask = moreTask;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPkgName(String pkgName) {
                this.pkgName = pkgName;
            }

            public void setRequestUrl(String requestUrl) {
                this.requestUrl = requestUrl;
            }

            public void setShowType(int showType) {
                this.showType = showType;
            }

            public void setSignDesc(String signDesc) {
                this.signDesc = signDesc;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTaskTypeId(int taskTypeId) {
                this.taskTypeId = taskTypeId;
            }

            public void setTasks(List<TasksBean> tasks) {
                this.tasks = tasks;
            }

            /**
             * A single task inside a group, with its progress text, done, received and special
             * flags, its id and the rewards it grants.
             */
            public static class TasksBean implements Serializable{

                private String currentSchedule;
                private boolean isDone;
                private String desc;
                private boolean isReceived;
                private boolean isSpecial;
                private String rewardDesc;
                private int taskId;
                private String taskStatusDesc;
                /**
                 * Null until setRewards is called, so an absent list and an empty list are
                 * different states here.
                 */
                private List<RewardsBean> rewards;

                public String getCurrentSchedule() {
                    return currentSchedule;
                }

                public String getDesc() {
                    return desc;
                }

                public String getRewardDesc() {
                    return rewardDesc;
                }

                public List<RewardsBean> getRewards() {
                    return rewards;
                }

                public int getTaskId() {
                    return taskId;
                }

                public String getTaskStatusDesc() {
                    return taskStatusDesc;
                }

                public boolean isDone() {
                    return isDone;
                }

                public boolean isReceived() {
                    return isReceived;
                }

                public boolean isSpecial() {
                    return isSpecial;
                }

                public void setCurrentSchedule(String currentSchedule) {
                    this.currentSchedule = currentSchedule;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public void setDone(boolean done) {
                    isDone = done;
                }

                public void setReceived(boolean received) {
                    isReceived = received;
                }

                public void setRewardDesc(String rewardDesc) {
                    this.rewardDesc = rewardDesc;
                }

                public void setRewards(List<RewardsBean> rewards) {
                    this.rewards = rewards;
                }

                public void setSpecial(boolean special) {
                    isSpecial = special;
                }

                public void setTaskId(int taskId) {
                    this.taskId = taskId;
                }

                public void setTaskStatusDesc(String taskStatusDesc) {
                    this.taskStatusDesc = taskStatusDesc;
                }

                /**
                 * One reward entry: a description, an image URL and a diamond count, an int that
                 * reads 0 when unset.
                 */
                public static class RewardsBean implements Serializable{

                    private String desc;
                    private String picUrl;
                    private int diamondsCount;

                    public String getDesc() {
                        return desc;
                    }

                    public int getDiamondsCount() {
                        return diamondsCount;
                    }

                    public String getPicUrl() {
                        return picUrl;
                    }

                    public void setDesc(String desc) {
                        this.desc = desc;
                    }

                    public void setDiamondsCount(int diamondsCount) {
                        this.diamondsCount = diamondsCount;
                    }

                    public void setPicUrl(String picUrl) {
                        this.picUrl = picUrl;
                    }
                }
            }
            /**
             * Holds only a score, an int that reads 0 when unset.
             */
            public static class ActionDataBean implements Serializable{

                private int score;

                public int getScore() {
                    return score;
                }

                public void setScore(int score) {
                    this.score = score;
                }
            }
        }
    }

    /**
     * Has no fields, so an instance carries no data beyond whether the tips reference is null.
     */
    public static class TipsBean implements Serializable{
    }

}
