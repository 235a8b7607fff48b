/*
 * Shows a flash-sale screen with five daily sessions, keyed 1 to 5, each on a radio tab with a
 * product list and a countdown. distinguishSession turns one server response into a
 * session-to-state map. filtrateSession then hands out the tabs in that map's insertion order,
 * labels them and caches each session's entity. Selecting a tab looks up its session and state,
 * loads that session's products and starts a countdown. The countdown starts from the server's
 * nowTime, corrected by a seconds counter that a Timer has kept since onCreate.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.HomeSeckillRecyclerListAdapter;
import com.sellalor.KmMall.base.BasePreloadingActivity;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.model.entity.HomeSeckillListEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.TimeFormatUtil;
import com.sellalor.KmMall.view.FullyGridLayoutManager;
import com.sellalor.KmMall.view.RushBuyCountDownTimerView;
import com.sellalor.KmMall.view.SizeLabel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeSeckillActivity extends BasePreloadingActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Seconds since the Timer started in onCreate. task increments it on the UI thread, and
     * showTime subtracts it so that a countdown begun later still counts from the server's nowTime
     * snapshot.
     */
    private long timeStart; //手机时间自动增减
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;
    private static final int FOUR = 4;
    private static final int FIVE = 5;

    private RadioButton mSeckillOne;
    private RadioButton mSeckillTwo;
    private RadioButton mSeckillThree;
    private RadioButton mSeckillFour;
    private RadioButton mSeckillFive;
    private TextView mHomeSeckillSession; //当前场次名称
    private TextView mHomeSeckillSessionTpye; //当前场次状态
    private RushBuyCountDownTimerView mSeckillTime; //时间显示
    private TextView mHomeSeckillSessionTime; //当前场次距离 结束 或 开始 的时间
    private RecyclerView mHomeSeckillList; //商品列表
    private HomeSeckillRecyclerListAdapter seckillListAdapter;

    /**
     * Session entities cached by showTabStyle, each set only when the response contains that
     * session. seckillStatus skips the list and countdown update while the matching field is null.
     */
    private HomeSeckillListEntity.ReturnObjectEntity.MorningEntity morningEntity;//早间场
    private HomeSeckillListEntity.ReturnObjectEntity.NoonBreakEntity noonBreakEntity;//午休场
    private HomeSeckillListEntity.ReturnObjectEntity.AfternoonEntity afternoonEntity;//下午场
    private HomeSeckillListEntity.ReturnObjectEntity.NightEntity nightEntity;//晚场
    private HomeSeckillListEntity.ReturnObjectEntity.MidnightEntity midnightEntity;//午夜场
    //各场次是否开始的判断
    //key: 1,2,3,4,5,代表要点击的tab:早间场、午休场、下午场、晚场、午夜场 ，
    //value: -1,0,1,2,代表4种状态-1抢购场次时间为空，0抢购中，1即将开始，2明日预告
    private Map<Integer, Integer> sessionMap = new LinkedHashMap<>();
    /**
     * Maps tab position 1 to 5 to that tab's state (-1, 0, 1 or 2). sessionMap, filled in the same
     * loop, maps the same tab position to its session key 1 to 5.
     */
    private Map<Integer, Integer> timeFrameMap = new LinkedHashMap<>();
    /**
     * Maps session key 1 to 5 to its state, as written by distinguishSession. Insertion order
     * matters, because filtrateSession assigns tabs by iterating this map.
     */
    private Map<Integer, Integer> map = new LinkedHashMap<>();

    /**
     * Counter that filtrateSession increments for each map key, giving that key its tab position 1
     * to 5.
     */
    private int type; //选择哪一个场次的 RadioButton
    private String nowTime; //时间服务器时间
    /**
     * Tab position of the selected tab, not its session key; the item click rule checks it.
     */
    private int tabType; //选哪一个场次的 type
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolbar(true);
        setToolbarTitle(getString(R.string.home_seckill_title));
        setContentView(R.layout.activity_home_seckill);
        // The request is sent before initView binds the radio buttons and list. The success path
        // writes to those views, so they must be bound by the time the response is delivered.
        getSeckillProducts();
        // Fires task every second after a one-second delay; both are cancelled in onDestroy.
        timer = new Timer();
        timer.schedule(task, 1000, 1000);
        initView();
    }

    private void initView() {
        mSeckillOne = (RadioButton) findViewById(R.id.seckill_one);
        mSeckillTwo = (RadioButton) findViewById(R.id.seckill_two);
        mSeckillThree = (RadioButton) findViewById(R.id.seckill_three);
        mSeckillFour = (RadioButton) findViewById(R.id.seckill_four);
        mSeckillFive = (RadioButton) findViewById(R.id.seckill_five);

        RadioGroup mSeckillGroup = (RadioGroup) findViewById(R.id.home_seckill_group);
        mSeckillGroup.setOnCheckedChangeListener(this);

        mHomeSeckillSession = (TextView) findViewById(R.id.home_seckill_session);
        mHomeSeckillSessionTpye = (TextView) findViewById(R.id.home_seckill_session_type);
        mHomeSeckillSessionTime = (TextView) findViewById(R.id.home_seckill_session_time);
        mHomeSeckillList = (RecyclerView) findViewById(R.id.home_seckill_list);

        // A span count of 1 gives a single column of products.
        mHomeSeckillList.setLayoutManager(new FullyGridLayoutManager(getApplicationContext(), 1));
        seckillListAdapter = new HomeSeckillRecyclerListAdapter(getApplicationContext());
        mHomeSeckillList.setAdapter(seckillListAdapter);

        mSeckillTime = (RushBuyCountDownTimerView) findViewById(R.id.seckill_timer);

        setItemClickListener();

    }

    /**
     * 调用网络接口
     */
    private void getSeckillProducts() {
        NetworkRequest.getInstance(getApplicationContext()).getSeckillProducts(new RequestCallBack<HomeSeckillListEntity>() {
            @Override
            public void onSuccess(HomeSeckillListEntity result) {
                // nowTime is stored before the tabs are built, because showTime reads it; showTime
                // is reached through the first tab being checked inside filtrateSession.
                dataLoading(32, "");
                //当前时间
                nowTime = result.getReturnObject().getNowTime();
                //将所有场次分区
                distinguishSession(result.getReturnObject());
            }

            @Override
            public void onFailure(String msg) {
                dataLoading(16, "");
            }

            @Override
            public void onError(VolleyError errorInfo) {
                dataLoading(16, "");
            }
        });
    }

    /**
     * 判断所有的场次 抢购 或 开始 或 结束
     * -1抢购时间为空，0抢购中，1即将开始，2明日预告
     *
     */
    private void distinguishSession(HomeSeckillListEntity.ReturnObjectEntity returnObjectEntity) {
        // Only the first session, checked in morning-to-midnight order, whose status is "0" is
        // treated as running. It gets state 0, later sessions get 1 and earlier ones get 2, and
        // the running key is inserted first so it lands on tab 1. With no session running, every
        // key gets -1.
        if (returnObjectEntity.getMorning() != null && "0".equals(returnObjectEntity.getMorning().getStatus())) {
            //早间场(0表示可以抢,1表示未开始,2表示已结束)
            //key: 1,2,3,4,5,代表要点击的tab:早间场、午休场、下午场、晚场、午夜场 ，
            //value: -1,0,1,2,代表4种状态-1抢购时间为空，0抢购中，1即将开始，2明日预告
            map.put(1, 0);
            map.put(2, 1);
            map.put(3, 1);
            map.put(4, 1);
            map.put(5, 1);
            //合并所有的数据,MAP会自动合并KEY值相等的：
            // 1,要点击的tab即1、2、3、4、5（早间场、午休场、下午场、晚场、午夜场）
            // 2、存储上面场次的状态即 -1, 0, 1, 2
            // 3、判断一次后，获取全局性的存储时间和状态、分割时间的值(调用接口返回的那些状态和时间字符串的值)
            filtrateSession(map, returnObjectEntity);
        } else if (returnObjectEntity.getNoonBreak() != null && "0".equals(returnObjectEntity.getNoonBreak().getStatus())) {
            //午休场
            map.put(2, 0);
            map.put(3, 1);
            map.put(4, 1);
            map.put(5, 1);
            map.put(1, 2);
            filtrateSession(map, returnObjectEntity);
        } else if (returnObjectEntity.getAfternoon() != null && "0".equals(returnObjectEntity.getAfternoon().getStatus())) {
            //下午场
            map.put(3, 0);
            map.put(4, 1);
            map.put(5, 1);
            map.put(1, 2);
            map.put(2, 2);
            filtrateSession(map, returnObjectEntity);
        } else if (returnObjectEntity.getNight() != null && "0".equals(returnObjectEntity.getNight().getStatus())) {
            //晚场
            map.put(4, 0);
            map.put(5, 1);
            map.put(1, 2);
            map.put(2, 2);
            map.put(3, 2);
            filtrateSession(map, returnObjectEntity);
        } else if (returnObjectEntity.getMidnight() != null && "0".equals(returnObjectEntity.getMidnight().getStatus())) {
            //午夜场
            map.put(5, 0);
            map.put(1, 2);
            map.put(2, 2);
            map.put(3, 2);
            map.put(4, 2);
            filtrateSession(map, returnObjectEntity);
        } else {
            //抢购时间为空
            map.put(1, -1);
            map.put(2, -1);
            map.put(3, -1);
            map.put(4, -1);
            map.put(5, -1);
            filtrateSession(map, returnObjectEntity);
        }
    }

    /**
     * 将所有场次分区，key, 代表点击的tab，value 代表场次的状态，不同的KEY值得到不同的时间
     * 正在抢购的会显示结束时间，即将开始的和明日预告的显示开始时间
     *
     * @param map map KEY:点击哪一个tab,VALUE：0正在抢购 1即将开始 2明日预告
     */
    private void filtrateSession(Map<Integer, Integer> map, HomeSeckillListEntity.ReturnObjectEntity returnObjectEntity) {
        // Walks map in insertion order. For example, when the afternoon session (key 3) runs, keys
        // come as 3, 4, 5, 1, 2. Tab 1 then shows key 3 with state 0, tabs 2 and 3 show keys 4 and
        // 5 with state 1, and tabs 4 and 5 show keys 1 and 2 with state 2.
        for (Integer key : map.keySet()) {
            type++;
            //key:场次类型
            if (type == 1) {
                sessionMap.put(1, key);
                // Before the first tab is checked, showTabStyle caches the session entity and
                // timeFrameMap gets entry 1. Checking the tab runs checkedChanged, which returns
                // early on an empty timeFrameMap and otherwise reads entry 1 of both maps and the
                // cached entity.
                showTabStyle(key, returnObjectEntity, mSeckillOne);
                //得到点击的tab，ValueType要和sessionMap相同的key相对应
                timeFrameMap.put(1, map.get(key));
                //默认选择第一个视图
                mSeckillOne.setChecked(true);
                continue;
            }
            if (type == 2) {
                sessionMap.put(2, key);
                showTabStyle(key, returnObjectEntity, mSeckillTwo);
                timeFrameMap.put(2, map.get(key));
                continue;
            }
            if (type == 3) {
                sessionMap.put(3, key);
                showTabStyle(key, returnObjectEntity, mSeckillThree);
                timeFrameMap.put(3, map.get(key));
                continue;
            }
            if (type == 4) {
                sessionMap.put(4, key);
                showTabStyle(key, returnObjectEntity, mSeckillFour);
                timeFrameMap.put(4, map.get(key));
                continue;
            }
            if (type == 5) {
                sessionMap.put(5, key);
                showTabStyle(key, returnObjectEntity, mSeckillFive);
                timeFrameMap.put(5, map.get(key));
            }
        }
    }

    /**
     * 显示所有的场次状态
     *
     * @param key        场次类型
     * @param returnList 数据实体
     * @param rad        控件
     */
    private void showTabStyle(int key, HomeSeckillListEntity.ReturnObjectEntity returnList, RadioButton rad) {
        // key is the session key, so which entity is read does not depend on the tab. The state
        // comes from the map field, the same map filtrateSession iterates. A session missing from
        // the response leaves its tab's text untouched and its entity field unset.
        switch (key) {
            case 1:
                HomeSeckillListEntity.ReturnObjectEntity.MorningEntity morning = returnList.getMorning();
                if (morning != null) {
                    String startTime = morning.getStartTime();
                    showTabText(map.get(key), startTime, rad);
                    //保存实体类
                    morningEntity = morning;
                }
                break;
            case 2:
                HomeSeckillListEntity.ReturnObjectEntity.NoonBreakEntity noonBreak = returnList.getNoonBreak();
                if (noonBreak != null) {
                    String startTime = noonBreak.getStartTime();
                    showTabText(map.get(key), startTime, rad);
                    //保存实体类
                    noonBreakEntity = noonBreak;
                }
                break;
            case 3:
                HomeSeckillListEntity.ReturnObjectEntity.AfternoonEntity afternoon = returnList.getAfternoon();
                if (afternoon != null) {
                    String startTime = afternoon.getStartTime();
                    showTabText(map.get(key), startTime, rad);
                    //保存实体类
                    afternoonEntity = afternoon;
                }
                break;
            case 4:
                HomeSeckillListEntity.ReturnObjectEntity.NightEntity night = returnList.getNight();
                if (night != null) {
                    String startTime = night.getStartTime();
                    showTabText(map.get(key), startTime, rad);
                    //保存实体类
                    nightEntity = night;
                }
                break;
            case 5:
                HomeSeckillListEntity.ReturnObjectEntity.MidnightEntity midnight = returnList.getMidnight();
                if (midnight != null) {
                    String startTime = midnight.getStartTime();
                    showTabText(map.get(key), startTime, rad);
                    //保存实体类
                    midnightEntity = midnight;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示 Tab 文本内容
     *
     * @param valueType tab的不同状态、0正在抢购中、1即将开始、2明日预告
     * @param startTime 开始时间
     * @param rad       当前的tab
     */
    private void showTabText(int valueType, String startTime, RadioButton rad) {
        // State 0 labels the tab 抢购中 and state 1 labels it 即将开始. Every other state, 2 and -1
        // included, falls through to 已结束.
        if (valueType == 0) {
            String tabText = htmlHead(startTime, "抢购中");
            // The tab text is markup rendered by Html.fromHtml, with a SizeLabel tag handler built
            // from the seckill_title dimension.
            rad.setText(Html.fromHtml(tabText, null, new SizeLabel((int) getResources().getDimension(R.dimen.seckill_title))));
        } else if (valueType == 1) {
            String tabText = htmlHead(startTime, "即将开始");
            rad.setText(Html.fromHtml(tabText, null, new SizeLabel((int) getResources().getDimension(R.dimen.seckill_title))));
        } else {
            String tabText = htmlHead(startTime, "已结束");
            rad.setText(Html.fromHtml(tabText, null, new SizeLabel((int) getResources().getDimension(R.dimen.seckill_title))));
        }
    }

    /**
     * 显示时间段的文本编辑
     *
     * @param startTime 开始时间段
     * @param message   当前场次状态
     */
    private String htmlHead(String startTime, String message) {
        // The start time goes through StringUtils.substring and is wrapped in big, followed by a
        // line break and the status word.
        String tabText = "<html><head><title>"
                + "<big>" + StringUtils.substring(startTime) + "</big>"
                + "</title></head>"
                + "<body>" + "<br>" + message + "</br>"
                + "</body>"
                + "</html>";
        return tabText;
    }

    //选中按钮间隙需要做的变化工作
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        checkedChanged(checkedId);
    }

    private void checkedChanged(int checkedId) {
        // Guards against taps before any response arrives. Until filtrateSession fills
        // timeFrameMap, lookups would return null Integers, and unboxing them into seckillStatus's
        // int parameters would throw.
        if (timeFrameMap.isEmpty()) {
            return;
        }
        switch (checkedId) {
            case R.id.seckill_one:
                // tabType stores the tab position. The session to show comes from sessionMap and
                // its state from timeFrameMap, both looked up by that position.
                tabType = 1;
                seckillStatus(sessionMap.get(1), timeFrameMap.get(1));
                break;
            case R.id.seckill_two:
                tabType = 2;
                seckillStatus(sessionMap.get(2), timeFrameMap.get(2));
                break;
            case R.id.seckill_three:
                tabType = 3;
                seckillStatus(sessionMap.get(3), timeFrameMap.get(3));
                break;
            case R.id.seckill_four:
                tabType = 4;
                seckillStatus(sessionMap.get(4), timeFrameMap.get(4));
                break;
            case R.id.seckill_five:
                tabType = 5;
                seckillStatus(sessionMap.get(5), timeFrameMap.get(5));
                break;
        }
    }

    /**
     * 某一场次正在要做的工作
     *
     * @param sessionType 场次
     * @param timeState   分割时间值的 KEY，0正在抢购中，1即将开始，2明日预告
     */
    private void seckillStatus(int sessionType, int timeState) {
        // For the chosen session, loads its product list and passes the state to the adapter. The
        // countdown runs to the end time when the session is running (state 0) and to the start
        // time otherwise.
        switch (sessionType) {
            case 1:
                if (morningEntity != null) {
                    seckillListAdapter.setList(morningEntity.getProductList());
                    //距离结束时间
                    if (timeState == 0) {
                        showTime(morningEntity.getEndTime(), nowTime);
                    } else {
                        showTime(morningEntity.getStartTime(), nowTime);
                    }
                    mHomeSeckillSession.setText("早间场");
                    seckillListAdapter.setType(timeState);
                }
                break;
            case 2:
                if (noonBreakEntity != null) {
                    seckillListAdapter.setList(noonBreakEntity.getProductList());
                    mHomeSeckillSession.setText("午休场");
                    if (timeState == 0) {
                        showTime(noonBreakEntity.getEndTime(), nowTime);
                    } else {
                        showTime(noonBreakEntity.getStartTime(), nowTime);
                    }
                    seckillListAdapter.setType(timeState);
                }
                break;
            case 3:
                if (afternoonEntity != null) {
                    seckillListAdapter.setList(afternoonEntity.getProductList());
                    mHomeSeckillSession.setText("下午场");
                    if (timeState == 0) {
                        showTime(afternoonEntity.getEndTime(), nowTime);
                    } else {
                        showTime(afternoonEntity.getStartTime(), nowTime);
                    }
                    seckillListAdapter.setType(timeState);
                }
                break;
            case 4:
                if (nightEntity != null) {
                    seckillListAdapter.setList(nightEntity.getProductList());
                    mHomeSeckillSession.setText("晚间场");
                    if (timeState == 0) {
                        showTime(nightEntity.getEndTime(), nowTime);
                    } else {
                        showTime(nightEntity.getStartTime(), nowTime);
                    }
                    seckillListAdapter.setType(timeState);
                }
                break;
            case 5:
                if (midnightEntity != null) {
                    seckillListAdapter.setList(midnightEntity.getProductList());
                    mHomeSeckillSession.setText("午夜场");
                    if (timeState == 0) {
                        showTime(midnightEntity.getEndTime(), nowTime);
                    } else {
                        showTime(midnightEntity.getStartTime(), nowTime);
                    }
                    seckillListAdapter.setType(timeState);
                }
                break;
        }
        //tab右对齐区域显示
        if (timeState == 0) {
            mHomeSeckillSessionTpye.setText("抢购中");
            mHomeSeckillSessionTime.setText("距结束");
        } else if (timeState == 1) {
            mHomeSeckillSessionTpye.setText("即将开始");
            mHomeSeckillSessionTime.setText("距开始");
        } else {
            mHomeSeckillSessionTpye.setText("明日预告");
            mHomeSeckillSessionTime.setText("距开始");
        }


    }

    /**
     * 根据时间状态下显示倒计时
     *
     * @param endTime 结束时间
     * @param nowTime 此刻时间
     */
    private void showTime(String endTime, String nowTime) {
        Long timeStamp;
        Long endTimes;
        // Both times are converted with TimeFormatUtil.getTimeTurnMs. When the target is not after
        // nowTime, it is first passed through StringUtils.changeDate before the difference is
        // taken.
        if (TimeFormatUtil.getTimeTurnMs(endTime) > TimeFormatUtil.getTimeTurnMs(nowTime)) {
            //真实结束时间大于此刻(现在)时间，直接使用结束时间
            endTimes = TimeFormatUtil.getTimeTurnMs(endTime) - TimeFormatUtil.getTimeTurnMs(nowTime);
        } else {
            //真实结束时间小于此刻(现在)时间，包含”00：00“的空值（结束时间 - 此刻时间）=24点-0
            endTimes = TimeFormatUtil.getTimeTurnMs(StringUtils.changeDate(endTime)) - TimeFormatUtil.getTimeTurnMs(nowTime);
        }
        // Subtracting the elapsed seconds, scaled by 1000, accounts for time passed since the
        // response when a tab is selected later. For example, a difference of 1,800,000 with
        // timeStart at 120 gives the view 1,680,000.
        timeStamp = endTimes - timeStart * 1000;
        // Each call sets a new time on the one shared countdown view and starts it, whichever tab
        // was selected.
        mSeckillTime.setTime(timeStamp);
        mSeckillTime.start();
    }

    /**
     * Runs on the Timer's background thread and posts the increment to the UI thread, so timeStart
     * only changes on the thread where showTime reads it.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    timeStart++;
                }
            });
        }
    };

    /**
     * 销毁定时器和相应的任务
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both the task and the Timer so that no further ticks are posted once the
        // activity is destroyed.
        task.cancel();
        task = null;
        timer.cancel();
    }

    /**
     * item点击事件
     */
    private void setItemClickListener() {
        seckillListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                HomeSeckillListEntity.ReturnObjectEntity.ProductListEntity product = (HomeSeckillListEntity.ReturnObjectEntity.ProductListEntity) object;
                //正常状态,已结束或即将开始不让跳转，
                if ("3".equals(product.getProductStatus()) && !product.isOver() && !(tabType == 1 && product.getStock() == 0)) {
                    Bundle bundle = new Bundle();
                    // The SKU id is passed as an int under the key productSkuId.
                    bundle.putInt("productSkuId", product.getProductSkuId());
                    startActivitys(CommodityDetailActivity.class, bundle);
                }
            }
        });
    }

}
