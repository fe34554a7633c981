/*
 * Lets the user pick a home point, an office point and two times, then stores them as a PCar
 * search value in AppManger and signals the home handler. Map points come back from AlertMap
 * through onActivityResult. Times come back from AlertTime as Messages to dateHander. Every return
 * calls init to redraw the four fields. InitData prefills state from any search value already
 * stored, so reopening the screen shows the previous search. Submitting requires all four values,
 * while the other button clears the stored search and sends the same signal.
 */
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
    private EditText activity_search_from;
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
     * Sent to AlertMap as "res_code" and matched against the result code in onActivityResult,
     * which tells the home pick from the office pick.
     */
    private final int homeResCode = 101;
    private final int officeResCode = 102;
    /**
     * The two time codes come back as "res_code" in the Message data that AlertTime posts to dateHander.
     */
    private final int ttimeResCode = 103;
    private final int rtimeResCode = 104;
    /**
     * Times are kept as "HH:mm" strings and parsed back with the same pattern on submit, so the
     * Date handed to PCar carries only hour and minute.
     */
    private final DateFormat format = new SimpleDateFormat("HH:mm");
    /**
     * Points are stored as {lng, lat}: index 0 is longitude and index 1 is latitude, in both point
     * fields.
     */
    private Double[] homePoint;
    private Double[] officePoint;
    private String ttime;
    private String rtime;
    /**
     * Created with the activity, so the default Handler constructor binds it to the looper of the
     * thread that creates the activity.
     */
    private final DateHander dateHander = new DateHander();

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
        activity_search_from.setOnClickListener(this);
        activity_search_to.setOnClickListener(this);
        activity_search_ttime.setOnClickListener(this);
        activity_search_rtime.setOnClickListener(this);
        activity_loginbutton.setOnClickListener(this);
        activity_suibian.setOnClickListener(this);
        // Restores the previous search. If reading or formatting throws, the exception is dropped,
        // any fields assigned before it keep their values, and init is not called.
        if (AppManger.instant.getSearchValue() != null) {
            try {
                homePoint = AppManger.instant.getSearchValue().getX1();
                officePoint = AppManger.instant.getSearchValue().getX2();
                ttime = format.format(AppManger.instant.getSearchValue().getTtime());
                rtime = format.format(AppManger.instant.getSearchValue().getRtime());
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
                Bundle homeExtras = new Bundle();
                homeExtras.putString("title", "选择家庭地点");
                // With no point yet, 0.0 is sent for both lat and lng. For example, homePoint
                // {121.5, 31.2} sends lat 31.2 and lng 121.5.
                if (homePoint != null) {
                    homeExtras.putDouble("lat", homePoint[1]);
                    homeExtras.putDouble("lng", homePoint[0]);
                } else {
                    homeExtras.putDouble("lat", 0.0);
                    homeExtras.putDouble("lng", 0.0);
                }
                homeExtras.putInt("res_code", homeResCode);
                Intent homeIntent = new Intent(this, AlertMap.class);
                homeIntent.putExtras(homeExtras);
                // The request code is always 0 here, so onActivityResult picks its branch from the
                // result code instead.
                startActivityForResult(homeIntent, 0);
                break;
            case R.id.activity_search_to:
                Bundle officeExtras = new Bundle();
                officeExtras.putString("title", "选择公司地点");
                if (officePoint != null) {
                    officeExtras.putDouble("lat", officePoint[1]);
                    officeExtras.putDouble("lng", officePoint[0]);
                } else {
                    officeExtras.putDouble("lat", 0.0);
                    officeExtras.putDouble("lng", 0.0);
                }
                officeExtras.putInt("res_code", officeResCode);
                Intent officeIntent = new Intent(this, AlertMap.class);
                officeIntent.putExtras(officeExtras);
                startActivityForResult(officeIntent, 0);
                break;
            case R.id.activity_search_ttime:
                // 上班时间
                new AlertTime(this, "上班时间", 8, 30, ttimeResCode, dateHander).getAlert().show();
                break;
            case R.id.activity_search_rtime:
                // 下班时间
                new AlertTime(this, "下班时间", 17, 30, rtimeResCode, dateHander).getAlert().show();
                break;
            case R.id.activity_loginbutton:
                // Any missing value stops here with an error message, and the activity stays open.
                if (homePoint == null || officePoint == null || StringUtils.isBlank(ttime) || StringUtils.isBlank(rtime)) {
                    MessageErr("数据不完整");
                    return;
                }

                try {
                    PCar p = new PCar();
                    p.setX1(homePoint);
                    p.setX2(officePoint);
                    // A parse failure jumps to the catch, which only logs it. Nothing is stored,
                    // no message is sent, and the activity stays open.
                    p.setTtime(format.parse(ttime));
                    p.setRtime(format.parse(rtime));
                    AppManger.instant.setSearchValue(p);
                    // The key 1 message is sent after the new search value is set, so the home
                    // handler can read the updated value.
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putInt("key", 1);
                    msg.setData(data);
                    AppManger.instant.getHomeHander().sendMessage(msg);
                    finish();
                } catch (Exception e) {
                    Log.e(tag, Log.getStackTraceString(e));
                }
                break;
            case R.id.activity_suibian:
                // Sends the same key 1 message as a submitted search, but with the stored search
                // value set to null.
                AppManger.instant.setSearchValue(null);
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("key", 1);
                msg.setData(data);
                AppManger.instant.getHomeHander().sendMessage(msg);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode. Any other result code, including a cancelled
        // pick, leaves both points unchanged.
        switch (resultCode) {
            case homeResCode:
                // 家庭的经纬度地址
                Bundle homeExtras = data.getExtras();
                // Rebuilt in the {lng, lat} order: lat goes to index 1 and lng goes to index 0.
                Double[] home = new Double[2];
                home[1] = homeExtras.getDouble("lat");
                home[0] = homeExtras.getDouble("lng");
                homePoint = home;
                init();
                break;
            case officeResCode:
                // 公司的经纬度地址
                Bundle officeExtras = data.getExtras();
                Double[] office = new Double[2];
                office[1] = officeExtras.getDouble("lat");
                office[0] = officeExtras.getDouble("lng");
                officePoint = office;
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
            // A missing "res_code" reads as 0 and falls to the default branch, so such messages
            // are ignored.
            switch (b.getInt("res_code")) {
                case ttimeResCode:
                    // Stores the text AlertTime sends under "str" as is. Submit later parses it
                    // with the "HH:mm" pattern.
                    ttime = b.getString("str");
                    init();
                    break;
                case rtimeResCode:
                    rtime = b.getString("str");
                    init();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Redraws the form from the fields. Points show a fixed label rather than coordinates, and
     * null times show as empty text. A point field keeps its label once set, because nothing here
     * resets it.
     */
    public void init() {
        if (homePoint != null) {
            activity_search_from.setText("地图上的点");
        }
        if (officePoint != null) {
            activity_search_to.setText("地图上的点");
        }
        activity_search_ttime.setText(ttime == null ? "" : ttime);
        activity_search_rtime.setText(rtime == null ? "" : rtime);
    }
}
