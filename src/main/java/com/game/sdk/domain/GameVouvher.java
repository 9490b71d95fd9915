/*
 * Holds a voucher response: received and usable counts plus a list of Vouvher entries, each with a
 * name, code, money amount, pay limit, validity times, flags and instruction text. The flags
 * is_first, is_usable and ttb_use are ints while is_split is a string, so each check must use the
 * matching type. Vouvher is an inner, non-static class tied to an enclosing GameVouvher.
 */
package com.game.sdk.domain;

import java.util.List;

 public class GameVouvher  {

    /**
     * The counts are stored apart from the list; nothing here keeps usable_num equal to the number
     * of usable entries, so the two can disagree.
     */
    private int receive_num;
    private int usable_num;


   /**
    * Null until setList is called, so callers check before iterating.
    */
   private List<Vouvher> list;

    public int getReceive_num() {
        return receive_num;
    }

    public void setReceive_num(int receive_num) {
        this.receive_num = receive_num;
    }

    public int getUsable_num() {
        return usable_num;
    }

    public void setUsable_num(int usable_num) {
        this.usable_num = usable_num;
    }

    public List<Vouvher> getList() {
        return list;
    }

    public void setList(List<Vouvher> list) {
        this.list = list;
    }

    public class Vouvher {

        private String name;
        private String code;
        private int is_first;
        private int is_usable;
        private int ttb_use;
        /**
         * Plain ints with no unit conversion in this class; comparing them against a pay amount is
         * left to the caller.
         */
        private int money;
        private int limit_pay;
        /**
         * Times are kept as raw strings; any parsing or validity check happens outside this class.
         */
        private String start_time;
        private String end_time;
        private String instruc;

        /**
         * A string, unlike the int flags above, so a check must compare text.
         */
        private String is_split;

        public String getIs_split() {
            return is_split;
        }

        public void setIs_split(String is_split) {
            this.is_split = is_split;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIs_first() {
            return is_first;
        }

        public void setIs_first(int is_first) {
            this.is_first = is_first;
        }

        public int getIs_usable() {
            return is_usable;
        }

        public void setIs_usable(int is_usable) {
            this.is_usable = is_usable;
        }

        public int getTtb_use() {
            return ttb_use;
        }

        public void setTtb_use(int ttb_use) {
            this.ttb_use = ttb_use;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getLimit_pay() {
            return limit_pay;
        }

        public void setLimit_pay(int limit_pay) {
            this.limit_pay = limit_pay;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getInstruc() {
            return instruc;
        }

        public void setInstruc(String instruc) {
            this.instruc = instruc;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
