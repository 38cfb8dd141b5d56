/*
 * Shows one order passed in the launching intent as the serializable extra "orderinfo". onCreate
 * copies the order's string fields into text views and reformats the order date and the deal date
 * through reformatDate. It also maps the deal code to a status label, and for any code other than
 * "0" or "1" it turns the pay button on and gives it a PayUrlClickListener. reformatDate is public
 * and static, and it returns its input unchanged when parsing fails.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.model.OrderInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订购内容活动页面.
 * 用于查看订单内容.
 */

public class OrderContentActivity extends MyActivity {

    // 订单数据存储类.
    OrderInfo orderInfo;

    // 显示订购内容界面各控件.
    private TextView orderSeqText; 
    private TextView orderDateText; 
    private TextView orderAmountText; // 总金额.
    private TextView productAmountText;
    private TextView attachAmountText;
    private TextView curTypeText;
    private TextView cardPointText;
    private TextView dealCodeText;
    private TextView dealDateText;
    private RelativeLayout dealCodeLayout; 
    private ImageView dealCodeImage; 
    // Button.
    private Button payButton;

    /**
     * 初始化界面.
     * 
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        // 设置窗体.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_ordercontent);

        // 取出传过来的订单数据.
        Intent intent = this.getIntent();
        // Launchers must supply an OrderInfo under "orderinfo"; the field reads that follow
        // dereference it directly.
        orderInfo = (OrderInfo) intent.getSerializableExtra("orderinfo");
        String orderSeq = orderInfo.orderSeq;
        String orderDate = orderInfo.orderDate;
        String orderAmount = orderInfo.orderAmount;
        String productAmount = orderInfo.productAmount;
        String attachAmount = orderInfo.attachAmount;
        String curType = orderInfo.curType;
        String cardPoint = orderInfo.cardPoint;
        String dealCode = orderInfo.dealCode;
        String dealDate = orderInfo.dealDate;

        // 获取各控件.
        dealCodeLayout = (RelativeLayout) findViewById(R.id.rl_dealcode);
        dealCodeImage = (ImageView) findViewById(R.id.iv_dealcode);
        orderSeqText = (TextView) findViewById(R.id.tv_orderseq);
        orderDateText = (TextView) findViewById(R.id.tv_orderdate);
        orderAmountText = (TextView) findViewById(R.id.tv_orderamount);
        productAmountText = (TextView) findViewById(R.id.tv_productamount);
        attachAmountText = (TextView) findViewById(R.id.tv_attachamount);
        curTypeText = (TextView) findViewById(R.id.tv_curtype);
        cardPointText = (TextView) findViewById(R.id.tv_cardpoint);
        dealCodeText = (TextView) findViewById(R.id.tv_dealcode);
        dealDateText = (TextView) findViewById(R.id.tv_dealdate);
        payButton = (Button) findViewById(R.id.btPay);

        // 处理并显示数据.
        String tmpDate = reformatDate(orderDate, "yyyyMMdd", "yyyy-MM-dd");
        orderSeqText.setText(orderSeq);
        orderDateText.setText(tmpDate);
        orderAmountText.setText(orderAmount);
        productAmountText.setText(productAmount);
        attachAmountText.setText(attachAmount);
        curTypeText.setText(curType);
        cardPointText.setText(cardPoint);
        // 设置支付状态.
        if (dealCode.equals("0")) {
            dealCode = "成功";
        } else if (dealCode.equals("1")) {
            dealCode = "失败";
        } else {
            dealCode = "待支付";
            // 出现支付按钮.
            payButton.setText("支付");
            // Only the pending case restyles the button, makes it clickable and attaches a
            // listener; for the other two codes the button keeps its layout defaults.
            payButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.contacts_guide_refreshcontacts_button));
            payButton.setClickable(true);

            payButton.setOnClickListener(new PayUrlClickListener(this));
        }
        dealCodeText.setText(dealCode);
        // The deal date uses a full timestamp pattern, so fourteen digits become yyyy-MM-dd
        // HH:mm:ss.
        tmpDate = reformatDate(dealDate, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
        dealDateText.setText(tmpDate);
    }

    /**
     * 获取今天的日期.
     * 
     * @return
     */
    final String getToday() {
        // Today's date formatted as yyyyMMdd, using the device's default time zone and locale.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String curTime = sdf.format(date);
        return curTime;
    }

    /**
     * 将日期字符格式进行转换.
     * 
     * @param dateString 原日期字符串.
     * @param patternA 原格式.
     * @param patternB 转换的格式.
     * @return the reformatted date, or dateString unchanged when it does not match patternA.
     */
    public static String reformatDate(String dateString, String patternA, String patternB){ 
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between threads. Parsing is lenient by default, which means out-of-range fields roll
        // over instead of failing, and text after a leading match is ignored.
        DateFormat formatterA = new SimpleDateFormat(patternA); 
        Date date = new Date();
        try { 
            date = formatterA.parse(dateString); 
        } catch (ParseException e) { 
            e.printStackTrace(); 
            return dateString;
        }
        // The output format uses the default locale and time zone, the same as the parse step.
        DateFormat formatterB = new SimpleDateFormat(patternB);
        return formatterB.format(date); 
    }

}
