/*
 * Shows protocol text in a dialog, splits it into pages that fit the content view, and reports the
 * user's choice back to the SDK. show resets the paging state and builds the views, but no page
 * exists until ProtocolPreDrawListener measures the content view, creates pageLayouts and builds
 * page one. nextPage and prevPage then move through pageLayouts, and nextPage builds each new page
 * on demand with buildNextPageLayout, starting from shownEnd. charOffset tracks where the current
 * page starts in the whole text, so openLinkAt can map a tap offset to a URLSpan. setText must be
 * called before each show, because the confirm, accept and reject buttons all clear the text
 * through reset.
 */
package com.netease.ntunisdk.base.protocol.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.protocol.ProtocolManager;
import com.netease.ntunisdk.base.protocol.data.ProtocolText;

import java.util.ArrayList;
import java.util.List;

public final class ProtocolDialog implements View.OnClickListener {
    Activity activity;

    private Dialog dialog;
    private WindowManager.LayoutParams layoutParams;
    ProtocolContentView contentView;
    private TextView pageIndicator;
    ImageView leftButton;
    ImageView rightButton;
    private boolean confirmOnly;
    private String protocolId;
    private Spanned text;
    /**
     * Equals the start offset of the current page in text: nextPage adds the length of the page
     * being left, and prevPage subtracts the length of the page it returns to.
     */
    private int charOffset; // 所有已显示页的长度

    /**
     * Set by the pre-draw listener so that measuring and building the first page happen once per
     * show; show clears it again.
     */
    boolean measured = false;

    private int linesPerPage = 0;    // 每页显示的行数
    private int page;
    /**
     * Stays 0 until the first page is built, and stays 0 if no line fits; in that case nextPage
     * falls back on hasUnshownText.
     */
    private int pageCount;
    /**
     * Layout of the whole text at the view width; page boundaries are read from its line ends.
     */
    private StaticLayout pageLayout;
    /**
     * Index page - 1 holds that page. The list is created by the pre-draw listener, not by show.
     */
    ArrayList<StaticLayout> pageLayouts;    // 已显示的页

    boolean hasNextPage;    // 是否有下一页
    /**
     * This is an exclusive end offset, and the next page built starts here.
     */
    private int shownEnd;   // 当前最后一个显示的字符
    private int textLength; // 协议总长度

    TextPaint textPaint;
    int textViewWidth;
    int textViewHeight;
    private URLSpan[] urlSpans;

    private ProtocolManager protocolManager;

    public ProtocolDialog(Activity activity, ProtocolManager protocolManager) {
        this.activity = activity;
        this.protocolManager = protocolManager;
    }

    public final void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public final void setUrlSpans(URLSpan[] urlSpans) {
        this.urlSpans = urlSpans;
    }

    public final void setText(Spanned text) {
        this.text = text;
    }

    /**
     * When confirmOnly is true only the confirm button is shown and the dialog can be cancelled;
     * otherwise accept and reject are shown and back does not close it. Empty text shows nothing.
     */
    public final void show(boolean confirmOnly) {
        this.confirmOnly = confirmOnly;
        // confirmOnly is stored before this check, so refresh keeps it even when nothing is shown.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Paging restarts at page one with nothing built; hasNextPage stays true until the
        // listener checks the real text.
        measured = false;
        linesPerPage = 0;
        pageCount = 0;
        page = 1;
        shownEnd = 0;
        charOffset = 0;
        hasNextPage = true;

        textLength = text.length();
        // Pages from an earlier show were laid out for old text and sizes, so they are dropped;
        // the listener allocates a fresh list.
        if (pageLayouts != null && !pageLayouts.isEmpty()) {
            pageLayouts.clear();
            pageLayouts = null;
        }
        pageLayout = null;

        // Every resource is looked up by name at runtime through getResourceId.
        RelativeLayout protocolRootView = (RelativeLayout) LayoutInflater.from(activity).inflate(getResourceId("unisdk_protocol_view", "layout"), null);
        ProtocolText protocolText = protocolManager.getProtocol();
        if (protocolText != null) {
            // longLogo takes precedence over envoyLogo; with neither set, the layout's own logo
            // stays.
            if (protocolText.longLogo) {
                ImageView imageView = (ImageView) protocolRootView.findViewById(getResourceId("unisdk_protocol_logo_iv", "id"));
                imageView.setImageResource(getResourceId("unisdk_protocol_logo_long", "drawable"));
            } else if (protocolText.envoyLogo) {
                ImageView imageView = (ImageView) protocolRootView.findViewById(getResourceId("unisdk_protocol_logo_iv", "id"));
                imageView.setImageResource(getResourceId("unisdk_protocol_logo_envoy", "drawable"));
            }
            // Blank strings leave the layout's default labels in place.
            if (!TextUtils.isEmpty(protocolText.title)) {
                TextView titleTV = (TextView)protocolRootView.findViewById(getResourceId("unisdk_protocol_title_tv", "id"));
                titleTV.setText(protocolText.title);
            }
            if (!TextUtils.isEmpty(protocolText.confirmText)) {
                Button confirmBtn = (Button)protocolRootView.findViewById(getResourceId("unisdk_protocol_confirm_btn", "id"));
                confirmBtn.setText(protocolText.confirmText);
            }
            if (!TextUtils.isEmpty(protocolText.acceptText)) {
                Button acceptBtn = (Button)protocolRootView.findViewById(getResourceId("unisdk_protocol_accept_btn", "id"));
                acceptBtn.setText(protocolText.acceptText);
            }
            if (!TextUtils.isEmpty(protocolText.rejectText)) {
                Button rejectBtn = (Button)protocolRootView.findViewById(getResourceId("unisdk_protocol_reject_btn", "id"));
                rejectBtn.setText(protocolText.rejectText);
            }
        }
        // The agree line appears only when the property is exactly "1" and its text is non-empty;
        // the null check allows a layout without that view.
        if ("1".equals(SdkMgr.getInst().getPropStr("COMPACT_SHOW_AGREE_LINE"))) {
            String agreeTxt = SdkMgr.getInst().getPropStr("COMPACT_AGREE_LINE_TEXT");
            if (!TextUtils.isEmpty(agreeTxt)) {
                TextView agreeTV = (TextView) protocolRootView.findViewById(getResourceId("protocol_agree_tv", "id"));
                if (agreeTV != null) {
                    agreeTV.setVisibility(View.VISIBLE);
                    agreeTV.setText(agreeTxt);
                }
            }
        }
        contentView = (ProtocolContentView) protocolRootView.findViewById(getResourceId("unisdk_protocol_tv", "id"));
        contentView.setDialog(this);
        // Paging needs the view's measured size, which is known only at draw time, so the first
        // page is built by this listener.
        contentView.getViewTreeObserver().addOnPreDrawListener(new ProtocolPreDrawListener(this));

        pageIndicator = (TextView) protocolRootView.findViewById(getResourceId("unisdk_protocol_page_tv", "id"));
        leftButton = (ImageView) protocolRootView.findViewById(getResourceId("unisdk_protocol_left_btn", "id"));
        leftButton.setOnClickListener(this);
        rightButton = (ImageView) protocolRootView.findViewById(getResourceId("unisdk_protocol_right_btn", "id"));
        rightButton.setOnClickListener(this);
        if (confirmOnly) {
            protocolRootView.findViewById(getResourceId("unisdk_protocol_confirm_ll", "id")).setVisibility(View.VISIBLE);
            protocolRootView.findViewById(getResourceId("unisdk_protocol_accept_ll", "id")).setVisibility(View.GONE);
            protocolRootView.findViewById(getResourceId("unisdk_protocol_reject_ll", "id")).setVisibility(View.GONE);
            Button confirmBtn = (Button) protocolRootView.findViewById(getResourceId("unisdk_protocol_confirm_btn", "id"));
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setOnClickListener(this);
        } else {
            protocolRootView.findViewById(getResourceId("unisdk_protocol_confirm_ll", "id")).setVisibility(View.GONE);
            protocolRootView.findViewById(getResourceId("unisdk_protocol_accept_ll", "id")).setVisibility(View.VISIBLE);
            protocolRootView.findViewById(getResourceId("unisdk_protocol_reject_ll", "id")).setVisibility(View.VISIBLE);
            Button acceptBtn = (Button) protocolRootView.findViewById(getResourceId("unisdk_protocol_accept_btn", "id"));
            Button rejectBtn = (Button) protocolRootView.findViewById(getResourceId("unisdk_protocol_reject_btn", "id"));
            acceptBtn.setVisibility(View.VISIBLE);
            acceptBtn.setOnClickListener(this);
            rejectBtn.setVisibility(View.VISIBLE);
            rejectBtn.setOnClickListener(this);
        }

        dialog = new Dialog(activity, getResourceId("unisdk_protocol_dialog", "style"));
        dialog.setContentView(protocolRootView);
        dialog.setCancelable(confirmOnly);

        Window dialogWindow = dialog.getWindow();
        layoutParams = dialogWindow.getAttributes();
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        UniSdkUtils.i("UniSDK-protocol-dialog", String.format("screenWidth = %d,screenHeight = %d", screenWidth, screenHeight));

        // Wide or square screens get 60% width by 85% height, and portrait screens the reverse;
        // for example, 1920x1080 gives 1152x918.
        if (screenWidth >= screenHeight) {
            layoutParams.width = (int) (screenWidth * 0.6);
            layoutParams.height = (int) (screenHeight * 0.85);
        } else {
            layoutParams.width = (int) (screenWidth * 0.85);
            layoutParams.height = (int) (screenHeight * 0.6);
        }

        UniSdkUtils.i("UniSDK-protocol-dialog", String.format("mDialogLayoutParams.width = %d,mDialogLayoutParams.height = %d", layoutParams.width, layoutParams.height));

        dialogWindow.setAttributes(layoutParams);
        dialog.setOnDismissListener(new ProtocolDismissListener(this));
        // Marks the protocol as open in the SDK properties just before the dialog appears.
        SdkMgr.getInst().setPropInt("USER_COMPACT_OPEN", 1);
        dialog.show();
    }

    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 更新当前页码
     */
    final void updatePageIndicator() {
        // Shows, for example, "2/5" on the second of five pages.
        pageIndicator.setText(page + "/" + pageCount);
    }

    @Override
    public final void onClick(View v) {
        // View ids come from getIdentifier, so each one is resolved by name again on every click.
        int id = v.getId();
        if (getResourceId("unisdk_protocol_left_btn", "id") == id) {
            prevPage();
        } else if (getResourceId("unisdk_protocol_right_btn", "id") == id) {
            nextPage();
        } else if (getResourceId("unisdk_protocol_confirm_btn", "id") == id) {
            ((SdkBase) SdkMgr.getInst()).protocolFinish(0);
            // Confirm reports 0, reject 2 and accept 1 to protocolFinish; each branch then
            // dismisses and calls reset, so the next show needs new text.
            dialog.dismiss();
            reset();
        } else if (getResourceId("unisdk_protocol_reject_btn", "id") == id) {
            ((SdkBase) SdkMgr.getInst()).protocolFinish(2);
            dialog.dismiss();
            reset();
            // 结束主进程及其所有子进程
            int myPid = android.os.Process.myPid();
            // The current process's name is found by matching its pid among the running processes;
            // if no entry matches, only this process is killed.
            String mainProcessName = "";
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                if (myPid == info.pid) {
                    mainProcessName = info.processName;
                    break;
                }
            }
            UniSdkUtils.i("UniSDK-protocol-manager", "mainProcessName = " + mainProcessName);
            if (!TextUtils.isEmpty(mainProcessName)) {
                List<Integer> childPids = new ArrayList<>();
                for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                    UniSdkUtils.i("UniSDK-protocol-manager", info.processName);
                    // A child is any process whose name contains the main name but is not equal to
                    // it, for example com.app:push for com.app.
                    if (info.processName.contains(mainProcessName) && !info.processName.equals(mainProcessName)) {
                        UniSdkUtils.i("UniSDK-protocol-manager", "add " + info.pid);
                        childPids.add(info.pid);
                    }
                }
                for (Integer childPid : childPids) {
                    UniSdkUtils.i("UniSDK-protocol-manager", "id = " + childPid);
                    android.os.Process.killProcess(childPid);
                }
            }
            // This process is killed last, after its children, and no code after this call runs.
            android.os.Process.killProcess(myPid);
        } else if (getResourceId("unisdk_protocol_accept_btn", "id") == id) {
            ((SdkBase) SdkMgr.getInst()).protocolFinish(1);
            dialog.dismiss();
            reset();
            // Only accept records the protocolId as confirmed.
            protocolManager.saveConfirmByUid(protocolId);
        }
    }

    /**
     * 上一页
     */
    public final void prevPage() {
        // A hidden left arrow means there is no earlier page, which keeps page at 1 or above.
        if(leftButton.getVisibility() != View.VISIBLE){
            return;
        }
        page--;
        updatePageIndicator();
        StaticLayout layout = null;
        try{
            // If the index lookup fails, layout stays null and the view keeps its page, but the
            // page number still moves.
            layout = pageLayouts.get(page - 1);
        }catch (Exception e){
        }
        if (layout != null) {
            // Subtracting the earlier page's length makes charOffset that page's start.
            charOffset -= layout.getText().length();
            contentView.setLayout(layout);
        }
        if (page == 1) {
            leftButton.setVisibility(View.INVISIBLE);
        }
        // Leaving the last page shows the right arrow again; for example, with 5 pages, stepping
        // back to page 4.
        if (pageCount > 0  && page == pageCount - 1) {
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下一页
     *
     */
    public final void nextPage() {
        if(rightButton.getVisibility() != View.VISIBLE){
            return;
        }

        page++;
        updatePageIndicator();
        StaticLayout layout = null;
        try {
            // A page that is already built is reused. An IndexOutOfBoundsException means the page
            // is new, and buildNextPageLayout adds it; any other exception, such as a null list,
            // leaves layout null.
            layout = pageLayouts.get(page - 1);
        } catch (IndexOutOfBoundsException e) {
            layout = buildNextPageLayout();
        }catch (Exception e){
        }
        if (null != layout) {
            // The length of the page being left is added before the view switches, so charOffset
            // becomes the new page's start.
            charOffset += contentView.getLayout().getText().length();
            contentView.setLayout(layout);
        }
        // With a known count, the arrow hides on the last page; with no count, it hides once
        // hasUnshownText finds only whitespace left.
        if (pageCount > 0) {
            if (page == pageCount) {
                rightButton.setVisibility(View.INVISIBLE);
            }
        } else {
            hasNextPage = hasUnshownText();
            if (!hasNextPage) {
                rightButton.setVisibility(View.INVISIBLE);
            }
        }
        // Reaching page 2 means a previous page now exists.
        if (page == 2) {
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 构建下一页布局
     */
    final StaticLayout buildNextPageLayout() {
        // 如果是第一次构建Layout对象，则需要先计算总页数
        if (pageCount == 0) {
            // The whole text is laid out once at the measured width to find the line breaks;
            // spacing 1.0 and extra 0 match the per-page layouts.
            pageLayout = new StaticLayout(text, textPaint, textViewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            // getLineForVertical gives the line at the view's bottom edge, for example 20 for a
            // 400 px view with 20 px lines; one line is then taken off when the result is above 1.
            linesPerPage = pageLayout.getLineForVertical(textViewHeight);
            UniSdkUtils.i("UniSDK-protocol-dialog", "pageLine ==== " + linesPerPage);

            if (linesPerPage > 1) {
                linesPerPage--;
            }
            if (linesPerPage <= 0) {
                // No line fits, for example when the height is zero; no page is built and
                // pageCount stays 0.
                return null;
            }

            // 计算总页数
            pageCount = pageLayout.getLineCount() / linesPerPage;
            // Rounds up: 25 lines at 10 per page gives 2 pages, then 3.
            if (pageLayout.getLineCount() % linesPerPage != 0) {
                pageCount++;
            }
            // 判断最后一页是否是空行，是的话把最后一页干掉
            int endPos = pageLayout.getLineEnd((pageCount - 1) * linesPerPage);
            if (endPos >= textLength) {
                pageCount--;
            } else {
                // A null result from an out-of-range slice counts as no text left.
                CharSequence charSequence = subSequenceSafe(text, endPos, textLength);
                if (charSequence == null) {
                    pageCount--;
                } else{
                    String endStr = charSequence.toString();
                    if (TextUtils.isEmpty(endStr)) {
                        pageCount--;
                    } else {
                        endStr = endStr.replace("\n", "").trim();
                        if (TextUtils.isEmpty(endStr)) {
                            pageCount--;
                        }
                    }
                }
            }
        }

        // 根据当前页码计算最后一个字符停留的位置
        int lastCharPos = -1;
        try {
            lastCharPos = pageLayout.getLineEnd(page * linesPerPage);
        } catch (Exception e) {
        }

        // 防止取超出总长度的数据
        if (lastCharPos == -1 || lastCharPos > textLength ||  page == pageCount) {
            // A failed lookup, an offset past the text, or the last page all take the rest of the
            // text, so the final page holds every leftover line.
            lastCharPos = textLength;
        }

        // 显示一段文本内容，用工具实现仅显示第几行到第几行
        CharSequence nextPageText = subSequenceSafe(text, shownEnd, lastCharPos);
        // Each page gets its own layout of just its slice, so its text length is the step
        // charOffset moves by.
        StaticLayout layout = new StaticLayout(nextPageText, textPaint, textViewWidth, Layout.Alignment.ALIGN_NORMAL, 1F, 0F, true);
        // Appended at the end of pageLayouts, where nextPage reads it back at index page - 1.
        pageLayouts.add(layout);

        // The next page built starts from this offset.
        shownEnd = lastCharPos;
        return layout;
    }

    /**
     * 判断是否有未显示的文本
     *
     */
    final boolean hasUnshownText() {
        // 先判断是否已经把协议全部显示完了
        if (shownEnd >= textLength) {
            // pageCount is also set to the current page, because nothing remains to show.
            UniSdkUtils.i("UniSDK-protocol-dialog", "mShowedLastCharPos =" + shownEnd);
            pageCount = page;
            return false;
        }

        // 再判断最后剩余未显示的文本是否只是空行、空格
        CharSequence unShowWholeText = subSequenceSafe(text, shownEnd, textLength);
        if (unShowWholeText == null) {
            UniSdkUtils.i("UniSDK-protocol-dialog", "unShowWholeText is empty");
            pageCount = page;
            return false;
        } else {
            String str = unShowWholeText.toString();
            // trim also removes newlines, since they fall below the space character.
            str = str.trim();
            if (TextUtils.isEmpty(str)) {
                UniSdkUtils.i("UniSDK-protocol-dialog", "unShowWholeText is empty");
                pageCount = page;
                return false;
            }
        }
        return true;
    }

    /**
     * 刷新
     */
    public final void refresh() {
        // Re-showing inflates a fresh view and re-measures from page one with the stored
        // confirmOnly; after a button has cleared the text, show returns without displaying
        // anything.
        if (dialog != null) {
            dialog.dismiss();
        }
        show(confirmOnly);
    }

    private int getResourceId(String name, String type) {
        // getIdentifier returns 0 when no resource has that name.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    /**
     * 打开超链接
     *
     * @param offset 偏移量
     */
    public final void openLinkAt(int offset) {
        // offset is relative to the current page, not to the whole text.
        if (urlSpans == null || urlSpans.length <= 0) {
            return;
        }

        // For example, a tap at offset 12 on a page starting at 480 checks position 492.
        int wholeOffset = charOffset + offset;
        UniSdkUtils.i("UniSDK-protocol-dialog", "wholeOff  = " + wholeOffset);
        if (wholeOffset >= textLength) {
            return;
        }

        URLSpan urlSpan = null;
        // Span bounds are read from text and are inclusive at both ends, so the spans must be
        // attached to text; the first span that matches wins.
        for (URLSpan span : urlSpans) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            UniSdkUtils.i("UniSDK-protocol-dialog", "spanStart  = " + spanStart);
            UniSdkUtils.i("UniSDK-protocol-dialog", "spanEnd  = " + spanEnd);
            if (wholeOffset >= spanStart && wholeOffset <= spanEnd) {
                urlSpan = span;
                break;
            }
        }
        if (urlSpan == null) {
            return;
        }
        String url = urlSpan.getURL();
        UniSdkUtils.i("UniSDK-protocol-dialog", "url \uff1a" + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Passes this package name under the browser's application id extra.
        intent.putExtra("com.android.browser.application_id", activity.getPackageName());
        activity.startActivity(intent);
    }

    /**
     * Drops the text and pages so a later show needs setText again; dialog and protocolId are
     * kept.
     */
    private void reset() {
        contentView = null;
        text = null;
        urlSpans = null;
        if (pageLayouts != null && !pageLayouts.isEmpty()) {
            pageLayouts.clear();
            pageLayouts = null;
        }
    }

    /**
     * 避免越界
     */
    private static CharSequence subSequenceSafe(Spanned text, int start, int end) {
        // Returns null when the range is invalid, for example when end is past the length or start
        // is after end; callers treat null as no text.
        CharSequence subSequence = null;
        try {
            subSequence = text.subSequence(start, end);
        } catch (Exception e) {
        }
        return subSequence;
    }
}
