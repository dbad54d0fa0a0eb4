package com.midenor.boss.model;

/**
 * The camera's record status, as handed to ReceiverAdapter.onGetRecordStatus.
 */
public class RecordStatus2 {
}
