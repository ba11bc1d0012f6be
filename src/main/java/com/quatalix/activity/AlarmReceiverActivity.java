package com.quatalix.activity;

// Screen of a reminder alarm (remindersFragment cancels its PendingIntents); nothing in this version sets such an
// alarm, so it has no content of its own.
public class AlarmReceiverActivity extends baseActivity {
}
