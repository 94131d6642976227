/*
 * Classifies errors: each Condition carries a user-facing message, and a private static table maps
 * the five predefined conditions to a Type that groups them into wait, cancel, modify or auth
 * handling. Constructing an EChatError copies the condition's text and looks up its Type from that
 * table once, so an error's type is fixed at construction.
 */
package com.talvetor.echat.ss.common.exception;

import java.util.HashMap;
import java.util.Map;

public class EChatError {

    /**
     * Condition equality and hashing go by the message text alone, so a separately built Condition
     * whose text matches one of the constants still finds that constant's entry in the table.
     */
    public static class Condition {

        public static final Condition connect_error = new Condition("网络异常，请稍后再试");

        public static final Condition request_timeout = new Condition("服务器请求超时");

        public static final Condition result_null = new Condition("服务器请求失败");

        public static final Condition forbidden = new Condition("服务器拒绝访问");

        public static final Condition bad_request = new Condition("服务器错误请求");

        private String value;

        public Condition(String value){
            this.value = value;
        }

        @Override
        public String toString(){
            return value;
        }

        @Override
        public boolean equals(Object object){
            return this.toString().equals(object.toString());
        }

        @Override
        public int hashCode(){
            return value.hashCode();
        }
    }
    enum Type {WAIT, CANCEL, MODIFY, AUTH, CONTINUE;}

    private static class ErrorSpecification {
        /**
         * Filled once when the class loads; lookups rely on the text-based equals and hashCode of
         * Condition.
         */
        private static Map<Condition, ErrorSpecification> instances = new HashMap<Condition, ErrorSpecification>();

        static {
            instances.put(Condition.connect_error,
                    new ErrorSpecification(Condition.connect_error, Type.CANCEL));
            instances.put(Condition.result_null,
                    new ErrorSpecification(Condition.result_null, Type.WAIT));
            instances.put(Condition.forbidden,
                    new ErrorSpecification(Condition.forbidden, Type.AUTH));
            instances.put(Condition.bad_request,
                    new ErrorSpecification(Condition.bad_request, Type.MODIFY));
            instances.put(Condition.request_timeout,
                    new ErrorSpecification(Condition.request_timeout, Type.CANCEL));
        }

        private Type type;
        private Condition condition;

        private ErrorSpecification(Condition condition, Type type){
            this.type = type;
            this.condition = condition;
        }

        protected static ErrorSpecification specFor(Condition condition) {
            return instances.get(condition);
        }

        protected Type getType() {
            return type;
        }
    }


    private Type type;
    private String message;
    private String condition;

    public EChatError(Condition condition){
        this.condition = condition.value;
        // A condition outside the table gets a null type: request_timeout yields CANCEL, while new
        // Condition("other text") yields null.
        ErrorSpecification defaultErrorSpecification = ErrorSpecification.specFor(condition);
        if (defaultErrorSpecification != null) {
            type = defaultErrorSpecification.getType();
        } else {
            type = null;
        }
    }

    public Type getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getCondition() {
        return condition;
    }
}
