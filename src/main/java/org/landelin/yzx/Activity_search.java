package org.landelin.yzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.commons.lang3.StringUtils;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.alert.AlertMap;
import org.landelin.dabianche.widget.alert.AlertTime;
import org.landelin.web.dao.PCar;

/**
 * Description : 搜索界面
 */
public class Activity_search extends BasicActivity implements View.OnClickListener {

    @ViewId(id = R.id.activity_search_from)
    private EditText activity_pcardetailes_from;
    @ViewId(id = R.id.activity_search_to)
    private EditText activity_search_to;
    @ViewId(id = R.id.activity_search_ttime)
    private EditText activity_search_ttime;
    @ViewId(id = R.id.activity_search_rtime)
    private EditText activity_search_rtime;

    @ViewId(id = R.id.activity_loginbutton)
    private Button activity_loginbutton;
    @ViewId(id = R.id.activity_suibian)
    private Button activity_suibian;
    /**
     * The two map codes go to AlertMap as "res_code" and come back as the result code that
     * onActivityResult switches on. The request code is always 0, so these values must stay
     * distinct from each other and from the activity result constants.
     */
    private final int d1res = 101;
    private final int d2res = 102;
    /**
     * The two time codes come back as "res_code" in the Message data that AlertTime posts to hl.
     */
    private final int t1res = 103;
    private final int r2res = 104;
    /**
     * Times are kept as "HH:mm" strings and parsed back on submit, so the stored Date carries only
     * hours and minutes.
     */
    private final DateFormat format = new SimpleDateFormat("HH:mm");
    /**
     * Index 0 holds longitude and index 1 holds latitude, matching the "lng" and "lat" extras
     * below.
     */
    private Double[] d1;
    private Double[] d2;
    private String t1;
    private String r2;
    /**
     * Created with the activity on the main thread, so handleMessage can update the text fields
     * directly.
     */
    private final DateHander hl = new DateHander();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        hander_text.setText("搜索");
        hander_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void InitData() {
        hander_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        activity_pcardetailes_from.setOnClickListener(this);
        activity_search_to.setOnClickListener(this);
        activity_search_ttime.setOnClickListener(this);
        activity_search_rtime.setOnClickListener(this);
        activity_loginbutton.setOnClickListener(this);
        activity_suibian.setOnClickListener(this);
        // Prefills the form from the last saved search. Any exception is swallowed, so fields
        // assigned before the failure keep their values, but init is skipped.
        if (AppManger.instant.getSearchValue() != null) {
            try {
                d1 = AppManger.instant.getSearchValue().getX1();
                d2 = AppManger.instant.getSearchValue().getX2();
                t1 = format.format(AppManger.instant.getSearchValue().getTtime());
                r2 = format.format(AppManger.instant.getSearchValue().getRtime());
                init();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void InitViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_from:
                Bundle b = new Bundle();
                b.putString("title", "选择家庭地点");
                // With no point chosen yet, the map opens at 0.0, 0.0.
                if (d1 != null) {
                    b.putDouble("lat", d1[1]);
                    b.putDouble("lng", d1[0]);
                } else {
                    b.putDouble("lat", 0.0);
                    b.putDouble("lng", 0.0);
                }
                b.putInt("res_code", d1res);
                Intent i1 = new Intent(this, AlertMap.class);
                i1.putExtras(b);
                startActivityForResult(i1, 0);
                break;
            case R.id.activity_search_to:
                Bundle b1 = new Bundle();
                b1.putString("title", "选择公司地点");
                if (d2 != null) {
                    b1.putDouble("lat", d2[1]);
                    b1.putDouble("lng", d2[0]);
                } else {
                    b1.putDouble("lat", 0.0);
                    b1.putDouble("lng", 0.0);
                }
                b1.putInt("res_code", d2res);
                Intent i2 = new Intent(this, AlertMap.class);
                i2.putExtras(b1);
                startActivityForResult(i2, 0);
                break;
            case R.id.activity_search_ttime:
                // 上班时间
                AlertTime al = new AlertTime(this, "上班时间", 8, 30, t1res, hl);
                al.getAlert().show();
                break;
            case R.id.activity_search_rtime:
                // 下班时间
                AlertTime a2 = new AlertTime(this, "下班时间", 17, 30, r2res, hl);
                a2.getAlert().show();
                break;
            case R.id.activity_loginbutton:
                // All four values are required; blank times count as missing.
                if (d1 == null || d2 == null || StringUtils.isBlank(t1) || StringUtils.isBlank(r2)) {
                    MessageErr("数据不完整");
                    return;
                }

                try {
                    PCar p = new PCar();
                    p.setX1(d1);
                    p.setX2(d2);
                    p.setTtime(format.parse(t1));
                    p.setRtime(format.parse(r2));
                    // Saved before the key 1 message is sent, so whoever handles it finds the new
                    // value. A parse failure is caught below before anything is stored.
                    AppManger.instant.setSearchValue(p);
                    Message msg = new Message();
                    Bundle b2 = new Bundle();
                    b2.putInt("key", 1);
                    msg.setData(b2);
                    AppManger.instant.getHomeHander().sendMessage(msg);
                    finish();
                } catch (Exception e) {
                    Log.e(tag, Log.getStackTraceString(e));
                }
                break;
            case R.id.activity_suibian:
                // A null search value followed by the same key 1 message clears the filter.
                AppManger.instant.setSearchValue(null);
                Message msg = new Message();
                Bundle b2 = new Bundle();
                b2.putInt("key", 1);
                msg.setData(b2);
                AppManger.instant.getHomeHander().sendMessage(msg);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 101 and 102 read the extras, so cancelled or plain OK results, which may carry null
        // data, fall through to default.
        switch (resultCode) {
            case d1res:
                // 家庭的经纬度地址
                Bundle b = data.getExtras();
                Double[] home = new Double[2];
                // A missing extra reads as 0.0.
                home[1] = b.getDouble("lat");
                home[0] = b.getDouble("lng");
                d1 = home;
                init();
                break;
            case d2res:
                // 公司的经纬度地址
                Bundle b1 = data.getExtras();
                Double[] office = new Double[2];
                office[1] = b1.getDouble("lat");
                office[0] = b1.getDouble("lng");
                d2 = office;
                init();
                break;
            default:
                break;
        }

    }

    final class DateHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (b.getInt("res_code")) {
                case t1res:
                    t1 = b.getString("str");
                    init();
                    break;
                case r2res:
                    r2 = b.getString("str");
                    init();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows a fixed label instead of the coordinates. A null time clears its field.
     */
    public void init() {
        if (d1 != null) {
            activity_pcardetailes_from.setText("地图上的点");
        }
        if (d2 != null) {
            activity_search_to.setText("地图上的点");
        }
        activity_search_ttime.setText(t1 == null ? "" : t1);
        activity_search_rtime.setText(r2 == null ? "" : r2);
    }
}
