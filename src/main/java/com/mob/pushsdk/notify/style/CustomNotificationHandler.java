/*
 * Fills a Notification.Builder with a custom RemoteViews content layout for push messages whose
 * style value is 4, then hands the builder to the wrapped NotifyHandler. handle first asks DH for
 * the app label and ApplicationInfo, and everything else runs inside that responder:
 * buildCustomView reads the message from the bundle, StyleFactory picks a builder from the
 * message's custom style type, and the resulting views are installed on the builder. Each style
 * builder inflates its own layout, fills title, content and background in BaseStyleBuilder, then
 * adds icons, app name, timestamp or a button in its applyMessage override. A failure while
 * building the custom view is logged and reported, and the delegate is still called afterwards.
 */
package com.mob.pushsdk.notify.style;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.mob.MobSDK;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.core.log.PushLogger;
import com.mob.pushsdk.notify.handler.NotifyHandler;
import com.mob.pushsdk.notify.handler.NotifyTargetProvider;
import com.mob.pushsdk.upload.BuryManager;
import com.mob.pushsdk.utils.ObjectUtils;
import com.mob.pushsdk.utils.PendingIntentHelper;
import com.mob.pushsdk.utils.PushCallbackDispatcher;
import com.mob.pushsdk.utils.ImageUtils;
import com.mob.pushsdk.utils.IntentFactory;
import com.mob.pushsdk.utils.PushUtils;
import com.mob.pushsdk.config.PushConfig;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.DH;
import com.mob.tools.utils.ResHelper;

import java.io.IOException;

/**
 * 用于自定义消息的填充
 */
public class CustomNotificationHandler implements NotifyHandler {

    /**
     * 用于委托
     */
    private NotifyHandler delegate;

    /**
     * 当前消息样式
     */
    private StyleViewBuilder currentStyle;

    /**
     * The delegate receives the builder after the custom view step; a null handler makes that
     * later call throw, which handle catches and logs at debug level.
     */
    public CustomNotificationHandler(NotifyHandler handler) {
        delegate = handler;
    }

    /**
     * Leaves the builder untouched when the message is absent, its style is not 4, or its custom
     * type has no builder. The currentStyle field is overwritten on every call, so it only holds
     * the builder chosen for the latest message.
     */
    private void buildCustomView(final String tag, final int notificationId, final Notification.Builder builder, final Bundle mobPushMessage,String label,ApplicationInfo applicationInfo) throws IOException{
        // 填充自定义样式的View
        MobPushNotifyMessage message = (MobPushNotifyMessage) mobPushMessage.get("msg");
        // The message is read from the "msg" entry; if that entry holds another type the cast
        // throws, and handle catches and reports it.
        if (ObjectUtils.isNull(message)) {
            // intent 消息为null，直接执行下一个处理器
            return;
        }

        // Only style value 4 gets a custom layout; every other style leaves the builder for the
        // delegate chain.
        if (4 != message.getStyle()) {
            return;
        }
        // For types 1 to 3, selectStyle also sends a tracking report before returning a new
        // builder.
        currentStyle = StyleFactory.selectStyle(message.getCustomStyleType(),label,applicationInfo);

        // An identity comparison is enough because StyleFactory returns the one shared emptyStyle
        // instance for every unknown type.
        if (StyleFactory.emptyStyle == currentStyle) {
            // 空样式不执行任何设置
            return;
        }

        // The interface allows a null result, so nothing is installed unless views were actually
        // built.
        RemoteViews remoteViews = currentStyle.buildRemoteViews(tag, notificationId, message);

        if (ObjectUtils.isNotNull(remoteViews)) {
            // setCustomContentView exists from API 24 onwards; older releases use the deprecated
            // setContent for the same purpose.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(remoteViews);
            } else {
                builder.setContent(remoteViews);
            }
        }
    }

    @Override
    public void handle(final String tag, final int notificationId, final Notification.Builder builder, final Bundle mobPushMessage) {
        // The custom view and the delegate call both run inside the DH responder, not after
        // request returns, so handle's caller cannot assume the builder is filled when handle
        // returns unless DH responds synchronously.
        try {
            DH.requester(MobSDK.getContext()).getAppName().getAInfoForPkg(DH.SyncMtd.getPackageName(),0)
                    .request(new DH.DHResponder() {
                @Override
                public void onResponse(DH.DHResponse dhResponse) {
                    String label = dhResponse.getAppName();
                    // applicationInfo may be null; builders read its icon only inside try blocks,
                    // so a null value just leaves the fallback icon unused.
                    ApplicationInfo applicationInfo = dhResponse.getAInfoForPkg(0);

                    try {
                        buildCustomView(tag, notificationId, builder, mobPushMessage,label,applicationInfo);
                    }catch (Throwable e){
                        PushLogger.getInstance().debug(e);
                        BuryManager.getInstance().report(2,"custom error:"+e.getMessage());
                    }
                    // The delegate runs whether or not the custom view succeeded, so later
                    // handlers always see the builder once the responder fires.
                    try {
                        // 委托执行下一个处理器
                        delegate.handle(tag, notificationId, builder, mobPushMessage);
                    }catch (Exception e){
                        PushLogger.getInstance().debug(e);
                    }
                }
            });
        } catch (Throwable t) {
            // If the DH request itself throws, the responder never runs, so neither the custom
            // view nor the delegate is applied.
            PushLogger.getInstance().error(t);
        }
    }

    /**
     * 当前消息样式对象
     */
     interface StyleViewBuilder {
        /**
         * Implementations receive the tag and notificationId so that click intents can point back
         * at this notification; returning null means no custom view.
         */
        RemoteViews buildRemoteViews(final String tag, final int notificationId, final MobPushNotifyMessage notifyMessage) throws IOException;
    }

    /**
     * 消息样式工厂
     */
    private final static class StyleFactory {

        /**
         * Shared sentinel returned for every unknown type; buildCustomView compares against this
         * exact instance.
         */
        private final static StyleViewBuilder emptyStyle = new EmptyStyleBuilder();

        /**
         * Maps the custom style type to a builder: 1 gives OneStyleBuilder, 2 gives
         * LargeIconStyleBuilder, 3 gives ThreeStyleBuilder, each reporting "cust1" to "cust3"
         * first. Any other value, such as 0 or 5, returns emptyStyle without a report.
         */
        public static StyleViewBuilder selectStyle(int type,String appName,ApplicationInfo appInfo) {
            switch (type) {
                case 1:
                    BuryManager.getInstance().report(2,"cust1");
                    return new OneStyleBuilder(appName,appInfo);
                case 2:
                    BuryManager.getInstance().report(2,"cust2");
                    return new LargeIconStyleBuilder(appName,appInfo);
                case 3:
                    BuryManager.getInstance().report(2,"cust3");
                    return new ThreeStyleBuilder(appName,appInfo);
                default:
                    return emptyStyle;
            }
        }
    }


    /**
     * 消息样式基类，子类实现消息样式相关处理
     */
     private static abstract class BaseStyleBuilder implements StyleViewBuilder {

        /**
         * Holds the ApplicationInfo from DH; its icon is the last fallback for the small or large
         * icon and may be null.
         */
        protected ApplicationInfo appInfo = null;

        protected String appName = "";

        /**
         * 消息样式
         */
        protected int styleType;

        /**
         * 消息通知的计数ID，用于区分不同的通知
         */
        protected int notificationId;

        /**
         * 标识
         */
        protected String tag;

        /**
         * Label and ApplicationInfo come from the DH response in handle and are kept for use in
         * applyMessage.
         */
        public BaseStyleBuilder(String label,ApplicationInfo applicationInfo) {
            appName = label;
            appInfo = applicationInfo;
        }

        /**
         * 文字部分及背景的填充
         */
        private void fillTexts(final RemoteViews bannerView, final MobPushNotifyMessage msg) {
            // Both guards return silently, so a null view or message leaves the texts at the
            // layout defaults.
            if (ObjectUtils.isNull(bannerView)) {
                // 基类bannerView为空
                return;
            }

            if (ObjectUtils.isNull(msg)) {
                // MobPushNotifyMessage为null
                return;
            }

            Context appContext = MobSDK.getContext();

            String title = msg.getTitle();
            if (!TextUtils.isEmpty(title)) {
                // View ids are resolved by resource name at runtime through ResHelper, so every
                // layout returned by getLayoutId must contain views with these names.
                bannerView.setTextViewText(ResHelper.getResId(appContext, "id", "mobpush_custom_notification_title_tv"), title);
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse;
                // that is logged as a warning and the text keeps the layout's colour.
                try {
                    String color = msg.getTitleColor();
                    if (!TextUtils.isEmpty(color)) {
                        bannerView.setTextColor(ResHelper.getResId(appContext, "id", "mobpush_custom_notification_title_tv"), Color.parseColor(color));
                    }
                } catch (Throwable t) {
                    PushLogger.getInstance().warn(t);
                }
            } else {
                // An empty title hides its view rather than showing blank text, so the layout can
                // collapse the space.
                bannerView.setViewVisibility(ResHelper.getResId(appContext, "id", "mobpush_custom_notification_title_tv"), View.GONE);
            }

            String content = msg.getContent();
            if (!TextUtils.isEmpty(content)) {
                bannerView.setTextViewText(ResHelper.getResId(appContext, "id", "mobpush_custom_notification_content_tv"), content);
                try {
                    String color = msg.getTextColor();
                    if (!TextUtils.isEmpty(color)) {
                        bannerView.setTextColor(ResHelper.getResId(appContext, "id", "mobpush_custom_notification_content_tv"), Color.parseColor(color));
                    }
                } catch (Throwable t) {
                    PushLogger.getInstance().warn(t);
                }
            } else {
                bannerView.setViewVisibility(ResHelper.getResId(appContext, "id", "mobpush_custom_notification_content_tv"), View.GONE);
            }

            // The background is applied after the texts and before applyMessage, so subclasses can
            // still change any view set here.
            setBackground(bannerView, msg);
        }

        /**
         * Each subclass resolves its layout by name; LargeIconStyleBuilder inherits the layout of
         * OneStyleBuilder.
         */
        abstract int getLayoutId();

        /**
         * 样式填充的入口
         */
        @Override
        public RemoteViews buildRemoteViews(final String tag, final int notificationId, final MobPushNotifyMessage msg) throws IOException {
            // Tag, id and style type are stored in fields before anything is filled, because
            // ThreeStyleBuilder's button intent and the getTextScale overrides read them. msg must
            // be non-null here, since getCustomStyleType is called before any null check.
            this.notificationId = notificationId;
            this.tag = tag;
            styleType = msg.getCustomStyleType();
            // The layout is inflated against the SDK context's package, so the resource ids found
            // by ResHelper must belong to that package.
            final RemoteViews bannerView = new RemoteViews(MobSDK.getContext().getPackageName(), getLayoutId());
            fillTexts(bannerView, msg);
            // Running applyMessage last lets a subclass override visibility or images set by
            // fillTexts and setBackground.
            applyMessage(bannerView, msg);
            return bannerView;
        }

        /**
         * 子类样式消息处理，子类需先调用super
         */
        protected void applyMessage(final RemoteViews bannerView, final MobPushNotifyMessage msg) throws IOException{
            // These returns end only this base body; an override that calls super continues
            // afterwards, which is why ThreeStyleBuilder repeats the same checks.
            if (ObjectUtils.isNull(bannerView)) {
                // RemoteViews为null
                return;
            }

            if (ObjectUtils.isNull(msg)) {
                // MobPushNotifyMessage为null
                return;
            }
        }

        /**
         * 默认的字号缩放
         */
        float getTextScale() {
            // setBackground passes this factor to ImageUtils.scaleBitmap; subclasses override it
            // with manufacturer-specific values.
            return 1.0f;
        }

        /**
         * Without a background path the background view keeps whatever the layout defines.
         */
        void setBackground(final RemoteViews bannerView, final MobPushNotifyMessage msg) {
            if (ObjectUtils.isNull(bannerView)) {
                return;
            }

            if (ObjectUtils.isNull(msg)) {
                return;
            }

            String path = msg.getBackGroundPath();
            if (TextUtils.isEmpty(path)) {
                return;
            }

            Bitmap bitmap = null;
            Bitmap scaledBitmap = null;
            try {
                bitmap = BitmapHelper.getBitmap(path);
                scaledBitmap = ImageUtils.scaleBitmap(bitmap, getTextScale());
                // The original bitmap is recycled only when a scaled copy exists. If loading or
                // scaling throws, scaledBitmap stays null and the original bitmap, possibly null,
                // is used instead.
                if (ObjectUtils.isNotNull(scaledBitmap)) {
                    bitmap.recycle();
                }
            } catch (Throwable t) {
                PushLogger.getInstance().debug(t);
            }
            // 缩放成功时用缩放后的图，否则用原图
            bannerView.setImageViewBitmap(ResHelper.getResId(MobSDK.getContext(), "id", "mobpush_notification_bg"), ObjectUtils.isNotNull(scaledBitmap) ? scaledBitmap : bitmap);

        }
    }

    /**
     * 默认的自定义通知样式
     */
    private static class OneStyleBuilder extends BaseStyleBuilder {

        public OneStyleBuilder(String label,ApplicationInfo applicationInfo) {
            super(label,applicationInfo);
        }

        @Override
        int getLayoutId() {
            // This layout is shared by styles 1 and 2.
            return ResHelper.getResId(MobSDK.getContext(), "layout", "mobpush_notification_custom_one");
        }

        @Override
        protected void applyMessage(final RemoteViews bannerView, final MobPushNotifyMessage msg) throws IOException {
            // The base call runs first, as the base class requires.
            super.applyMessage(bannerView, msg);
            // 设置应用图标
            Context appContext = MobSDK.getContext();



            // An explicit small icon path is decoded and compressed to a 20 dp square; otherwise a
            // configured icon resource is used, then the application's icon.
            String iconNotifyPath = msg.getSmallIconPath();
            if (!TextUtils.isEmpty(iconNotifyPath)) {
                int iconWidth = ResHelper.dipToPx(appContext, 20);
                Bitmap bitmap = BitmapHelper.getBitmapByCompressSize(iconNotifyPath, iconWidth, iconWidth);
                bannerView.setImageViewBitmap(ResHelper.getResId(appContext, "id", "mobpush_custome_small_icon"), bitmap);
            } else {
                int used = 0;
                try {
                    // A configured icon below 1 counts as unset. If appInfo is null the read
                    // throws, used stays 0 and the icon view is hidden.
                    if (PushConfig.getNotificationIcon() < 1) {
                        used = appInfo.icon;
                    } else {
                        used = PushConfig.getNotificationIcon();
                    }
                } catch (Throwable t) {
                    PushLogger.getInstance().error(t);
                }
                if (used > 0) {
                    bannerView.setImageViewResource(ResHelper.getResId(appContext, "id", "mobpush_custome_small_icon"), used);
                } else {
                    bannerView.setViewVisibility(ResHelper.getResId(appContext, "id", "mobpush_custome_small_icon"), View.GONE);
                }
            }

            // The large icon is hidden for style 1; LargeIconStyleBuilder makes it visible again
            // after this method returns.
            bannerView.setViewVisibility(ResHelper.getResId(MobSDK.getContext(),"id","mobpush_custom_large_icon"),View.GONE);

            // 应用名
            bannerView.setTextViewText(ResHelper.getResId(appContext, "id", "mobpush_custome_app_name_tv"), appName);

            // 设置通知的发送时间
            bannerView.setTextViewText(ResHelper.getResId(appContext, "id", "mobpush_custome_timestamp"), PushUtils.getTimestamp("/"));

            // 填充padding
            try {
                // The 12 dp horizontal and 8 dp vertical padding is added only when there is no
                // background image, so a background keeps the layout's own padding.
                if(TextUtils.isEmpty(msg.getBackGroundPath())){
                    bannerView.setViewPadding(ResHelper.getResId(appContext, "id", "notification_item_custome_one"), ResHelper.dipToPx(appContext, 12), ResHelper.dipToPx(appContext, 8), ResHelper.dipToPx(appContext, 12), ResHelper.dipToPx(appContext, 8));
                }
            } catch (Throwable t) {
                PushLogger.getInstance().debug(t);
            }
        }

        /**
         * 按厂商和系统字号计算缩放比例，配置的缩放值优先
         */
        @Override
        float getTextScale() {
            // A positive configured scale for this styleType wins; LargeIconStyleBuilder reaches
            // here with styleType 2, so it is looked up under 2. Otherwise the factor depends on
            // the manufacturer name, compared ignoring case, and on the system font scale. If
            // reading the font scale throws, scale keeps the non-positive configured value and
            // that value is returned.
            float scale = 1.0f;
            String manufacturer = PushCallbackDispatcher.getInstance().getManufacturer();
            scale = PushConfig.getConfiguredTextScale(styleType);
            if (scale > 0.0f) {
                return scale;
            } else {
                try {
                    if ("oppo".equalsIgnoreCase(manufacturer) || "OnePlus".equalsIgnoreCase(manufacturer)) {
                        // 系统字号小于1时放大，否则缩小
                        float systemFontScale = MobSDK.getContext().getResources().getConfiguration().fontScale;
                        if (systemFontScale<1.0f) {
                            // Worked example: fontScale 0.85 becomes 0.935 and the result is 0.935
                            // / 3.5, about 0.267; fontScale 1.0 takes the other branch, 0.9 / 3.5,
                            // about 0.257.
                            systemFontScale = systemFontScale * 1.1f;
                        } else {
                            systemFontScale = systemFontScale * 0.9f;
                        }
                        scale = systemFontScale / 3.5f;
                    } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                        float systemFontScale = MobSDK.getContext().getResources().getConfiguration().fontScale;
                        if (systemFontScale<1.0f) {//放大
                            // Worked example: fontScale 0.85 gives 0.85 × 1.2 / 4 = 0.255, while
                            // fontScale 1.0 gives 1.0 / 4 = 0.25.
                            scale = systemFontScale * 1.2f / 4f;
                        } else {//缩放
                            scale = systemFontScale * 1.0f / 4f;
                        }
                    } else {
                        // Other manufacturers use the base factor of 1.0.
                        scale = super.getTextScale();
                    }
                } catch (Throwable t) {
                    PushLogger.getInstance().debug(t);
                }
            }
            return scale;
        }
    }


    /**
     * 带大图标和按钮的样式
     */
    private static final class ThreeStyleBuilder extends BaseStyleBuilder {

       public ThreeStyleBuilder(String label,ApplicationInfo applicationInfo) {
            super(label,applicationInfo);
        }

        @Override
        int getLayoutId() {
            // Style 3 has its own layout, which must include the large icon and button ids used
            // below.
            return ResHelper.getResId(MobSDK.getContext(), "layout", "mobpush_notification_custom_three");
        }

        @Override
        protected void applyMessage(RemoteViews bannerView, MobPushNotifyMessage msg) throws IOException {
            super.applyMessage(bannerView, msg);

            // Repeated because the super call's early returns do not stop this method.
            if (ObjectUtils.isNull(bannerView)) {
                // RemoteViews为null
                return;
            }

            if (ObjectUtils.isNull(msg)) {
                // MobPushNotifyMessage为null
                return;
            }

            //设置icon
            String iconLargePath = msg.getImagePath();
            // An explicit image path is decoded at full size with no compression; otherwise the
            // same configured-or-application icon fallback as OneStyleBuilder applies, and the
            // view is hidden when neither exists.
            if (!TextUtils.isEmpty(iconLargePath)) {
                int viewId = ResHelper.getResId(MobSDK.getContext(), "id", "mobpush_custom_large_icon");
                bannerView.setViewVisibility(viewId, View.VISIBLE);
                bannerView.setImageViewBitmap(viewId, BitmapHelper.getBitmap(iconLargePath));
            } else {
                int used = 0;
                try {
                    if (PushConfig.getNotificationIcon() < 1) {
                        used = appInfo.icon;
                    } else {
                        used = PushConfig.getNotificationIcon();
                    }
                } catch (Throwable t) {
                    PushLogger.getInstance().error(t);
                }
                int viewId = ResHelper.getResId(MobSDK.getContext(), "id", "mobpush_custom_large_icon");
                if (used > 0) {
                    bannerView.setImageViewResource(viewId, used);
                } else {
                    bannerView.setViewVisibility(viewId,View.GONE);
                }
            }
            //设置按钮
            int buttonId = ResHelper.getResId(MobSDK.getContext(), "id", "mobpush_notification_button");
            // The button click intent is limited to the app's own package and carries the message,
            // notification id and tag stored by buildRemoteViews, so its target can tell which
            // notification was tapped.
            bannerView.setTextViewText(buttonId, msg.getButtonText());
            Intent intent = IntentFactory.create("action_mp_btn");
            intent.setPackage(MobSDK.getContext().getPackageName());
            intent.putExtra("msg", msg);
            intent.putExtra("notification_id",notificationId);
            intent.putExtra("notification_tag",tag);

            try {
                String color = msg.getButtonFontColor();
                if (!TextUtils.isEmpty(color)) {
                    bannerView.setTextColor(buttonId, Color.parseColor(color));
                }
            } catch (Throwable t) {
                PushLogger.getInstance().warn(t);
            }

            // With FLAG_UPDATE_CURRENT, a matching existing PendingIntent keeps its identity but
            // takes this intent's extras.
            bannerView.setOnClickPendingIntent(buttonId, PendingIntentHelper.createPendingIntent(MobSDK.getContext(), NotifyTargetProvider.getTargetClass(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        /**
         * 按厂商和系统字号计算缩放比例，样式3的配置缩放值优先
         */
        @Override
        float getTextScale() {
            // Style 3 always looks up the configured scale under key 3. For oppo or OnePlus,
            // fontScale 1.0 gives 1.1 / 3.5, about 0.314, and 1.3 gives 1.3 / 3.5, about 0.371.
            // For vivo, 1.0 gives 1.0 / 3.2 = 0.3125 and 1.3 gives 1.3 / 3.5, about 0.371.
            float scale = 1.0f;
            String manufacturer = PushCallbackDispatcher.getInstance().getManufacturer();
            scale = PushConfig.getConfiguredTextScale(3);
            if (scale > 0.0f) {
                return scale;
            } else {
                try {
                    if ("oppo".equalsIgnoreCase(manufacturer) || "OnePlus".equalsIgnoreCase(manufacturer)) {
                        // 系统字号不大于1时放大
                        float systemFontScale = MobSDK.getContext().getResources().getConfiguration().fontScale;
                        if (systemFontScale<=1.0f) {
                            systemFontScale = systemFontScale * 1.1f;
                        } else {
                            systemFontScale = systemFontScale * 1.0f;
                        }
                        scale = systemFontScale / 3.5f;
                    } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                        float systemFontScale = MobSDK.getContext().getResources().getConfiguration().fontScale;
                        scale = systemFontScale * 1.0f;
                        if (systemFontScale <= 1.0f) {
                            scale = scale / 3.2f;
                        } else {
                            scale = scale / 3.5f;
                        }

                    } else {
                        scale = super.getTextScale();
                    }
                } catch (Throwable t) {
                    PushLogger.getInstance().debug(t);
                }
            }
            return scale;
        }

    }

    /**
     * 大图Icon样式
     */
    private static final class LargeIconStyleBuilder extends OneStyleBuilder {

        public LargeIconStyleBuilder(String label, ApplicationInfo applicationInfo) {
            super(label,applicationInfo);
        }

        @Override
        protected void applyMessage(final RemoteViews bannerView, final MobPushNotifyMessage msg) throws IOException {
            // The super call does all of style 1's work, including the small icon, app name and
            // timestamp, and hides the large icon, which the next lines make visible again.
            super.applyMessage(bannerView, msg);
            int viewId = ResHelper.getResId(MobSDK.getContext(), "id", "mobpush_custom_large_icon");
            bannerView.setViewVisibility(viewId, View.VISIBLE);
            // 设置应用图标
            String iconLargePath = msg.getImagePath();
            if (!TextUtils.isEmpty(iconLargePath)) {
                // Decoded at full size, unlike the compressed small icon in OneStyleBuilder.
                bannerView.setImageViewBitmap(viewId, BitmapHelper.getBitmap(iconLargePath));
            } else {
                int used = 0;
                try {
                    if (PushConfig.getNotificationIcon() < 1) {
                        used = appInfo.icon;
                    } else {
                        used = PushConfig.getNotificationIcon();
                    }
                } catch (Throwable t) {
                    PushLogger.getInstance().error(t);
                }
                if (used > 0) {
                    bannerView.setImageViewResource(viewId, used);
                } else {
                    bannerView.setViewVisibility(viewId,View.GONE);
                }
            }
        }
    }

    /**
     * 空实现
     */
    private final static class EmptyStyleBuilder implements StyleViewBuilder {

        @Override
        public RemoteViews buildRemoteViews(String tag, int notificationId, MobPushNotifyMessage notifyMessage) {
            // buildCustomView returns as soon as it sees this sentinel, so this null is never
            // installed.
            return null;
        }

    }
}
