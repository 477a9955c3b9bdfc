package com.ixrorio.browser;

/**
 * One transaction that the user marked during the recording, by its start and end time.
 */
public class CustomTransaction
{
    String transactionName;
    double startTime;
    double endTime;

    public CustomTransaction(String transactionName, double startTime, double endTime)
    {
        this.transactionName = transactionName;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getEndTime() {
        return endTime;
    }
}
