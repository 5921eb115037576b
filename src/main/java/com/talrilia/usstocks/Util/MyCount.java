/*
 * Countdown timer for a resend button. While it counts, the button is grey, cannot be clicked and
 * shows the seconds left; when time runs out it can be clicked again and its text turns black.
 */
package com.talrilia.usstocks.Util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.talrilia.usstocks.Login.ForgotPwassWord;
import com.talrilia.usstocks.R;

public class MyCount extends CountDownTimer{  
	private Button button; 
	private ForgotPwassWord baseActivity ;
	public MyCount(long millisInFuture, long countDownInterval,Button button,ForgotPwassWord baseActivity) {  
        super(millisInFuture, countDownInterval);  
        this.button=button;
        this.baseActivity=baseActivity;
    }  

    @Override  
    public void onFinish() {  
         button.setText("重新获取");  
         button.setClickable(true);  
     	button.setTextColor(Color.BLACK);
     	button.setSingleLine();
    }  

    @Override  
    public void onTick(long millisUntilFinished) {  
        button.setTextColor(Color.GRAY);
    	button.setBackgroundResource(R.drawable.shape_bank);
        button.setClickable(false);  
        // Integer division drops the fraction: 59,999 ms left shows as 59.
        button.setText(millisUntilFinished / 1000+"后重新发送");  
    }  
}
