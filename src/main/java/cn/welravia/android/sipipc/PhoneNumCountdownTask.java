/*
 * Runs one tick of the get-code countdown, showing secondsLeft on the button and then decrementing
 * it.
 */
package cn.welravia.android.sipipc;

class PhoneNumCountdownTask implements Runnable {

	final AccountSetPhoneNumActivity.CountdownTimer countdownTask;

	PhoneNumCountdownTask(AccountSetPhoneNumActivity.CountdownTimer countdownTask) {
		this.countdownTask = countdownTask;
	}

	@Override
	public void run() {
		// The post-decrement shows the old value. Starting at 3, the ticks show 3, 2 and 1; the
		// tick that shows 0 drops the count to -1 and at once resets the label.
		countdownTask.activity.getCodeButton.setText(countdownTask.secondsLeft-- + "");

		if (countdownTask.secondsLeft >= 0) {
			countdownTask.handler.postDelayed(countdownTask.tickRunnable, 1000);
		} else {
			countdownTask.activity.getCodeButton.setText("获取");
		}
	}

}
