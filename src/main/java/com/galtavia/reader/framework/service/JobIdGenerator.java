package com.galtavia.reader.framework.service;

/**
 * JobScheduler 的 job id: 每类 job 一个号段, 同一类的不同 job 用序号区分
 */
public class JobIdGenerator {

    private static final int BOOK_JOB_ID_BASE = 1000;

    private static final int CLIENT_JOB_ID_BASE = 2000;

    /**
     * Keep index below 1000, or it runs into the client range; index 3 gives 1003.
     */
    public static int generatorBookJobId(int index) {
        return BOOK_JOB_ID_BASE + index;
    }

    public static int generatorClientJobId(int index) {
        return CLIENT_JOB_ID_BASE + index;
    }
}
