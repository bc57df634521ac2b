/*
 * Lists the device's photos in a four-column grid grouped by parent folder, with a dropdown to
 * pick a folder and a header that opens TakePictureActivity. The application object supplies two
 * path lists paired by index. ImageFileInfo turns them into ordered folder keys, with an
 * all-photos entry first, and a map from key to paths, and ListAsGridImageAdapter shows the paths
 * of the chosen key. onResume has the application reload images, then rebuilds the groups,
 * dropdown rows and grid, while the application can post message 0 to refreshHandler to redraw the
 * grid. Tapping a cell opens ImageRenderActivity with that path.
 */
package com.netease.loftercam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.netease.loftercam.view.DropdownLayout;
import com.netease.loftercam.view.GridAdapter;
import com.netease.loftercam.view.ItemTouchCallback;
import com.netease.mobidroid.DATracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageSelectFragment extends BaseFragment {
    private ListView fragmentView; // 主Layout
    private RelativeLayout mHeader; // header
    private Context mContext;
    /**
     * Paths of the folder on show; the adapter is given this same list.
     */
    ArrayList imagePathList = new ArrayList(); // 当前照片路径
    ListAsGridImageAdapter imageAdapter; // 照片适配器
    private LOFTERCamApplication appData; // 应用
    ImageFileInfo jImageFileInfo; // 文件管理器实体,分类等
    /**
     * Paths the grid shows and passes on; entry i pairs with entry i of
     * allImagePathListForFileInfo.
     */
    private ArrayList allImagePathList = new ArrayList(); // 图片路径
    /**
     * Paths used only to find each picture's folder, so it must be at least as long as
     * allImagePathList.
     */
    ArrayList allImagePathListForFileInfo = new ArrayList(); // 用于分类的图片路径
    /**
     * Set once a tap has opened the render screen, so later taps do nothing until onResume clears
     * it.
     */
    private boolean bSendIntent = false; // 是否调转页面
    /**
     * Key in ImageFileInfo's fileNames of the folder on show.
     */
    String selectedFile; // 选中的路径名
    int currentSpinnerIndex = 0; // 当前选中的分类序号
    int fileCategoryNum; // 图片分类数目
    DropdownLayout spinnerLayout; // spinner控件
    static final int REQUEST_TAKE_PHOTO = 11111;
    ListView mSpinnerList;
    View listView;

    /**
     * Registered with the application in onCreateView and cleared in onDestroy. Message 0 redraws
     * the grid from the current list, and other messages are ignored. Built with the no-argument
     * Handler, it runs on the looper of the thread that creates the fragment.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called from onResume after appData.GetImages(), so groups, spinner labels and the grid
     * follow the current image set. currentSpinnerIndex follows the chosen folder into the new
     * fileNames.
     */
    private void refreshAllFiles() {

        // 刷新内容
        jImageFileInfo.reClassifyAllPictures(allImagePathList, allImagePathListForFileInfo);
        // The chosen folder is found again by name; one that is gone gives way to all photos.
        currentSpinnerIndex = Math.max(0, jImageFileInfo.getFileNames().indexOf(selectedFile));
        // Index 0 covers both the all-photos entry and a folder that is gone. The all-photos key
        // contains the picture count (for example 120, then 121 after a new photo), so after the
        // count changes that key is not found either and the lookup also gives 0.
        if (currentSpinnerIndex == 0) {
            selectedFile = (String) jImageFileInfo.getFileNames().get(0);
            ((TextView) spinnerLayout.getChildAt(0)).setText(selectedFile);
        } else {
            ((TextView) spinnerLayout.getChildAt(0))
                    .setText((String) (jImageFileInfo.getShowFileNames().get(currentSpinnerIndex)));
        }

        // 刷新下拉列表
        List<Map<String, String>>listItems = new ArrayList<Map<String, String>>();
        // Rebuilds the dropdown rows from the new groups in mSpinnerList, the list made when the
        // dropdown view was created.
        fileCategoryNum = jImageFileInfo.getShowFileNames().size();
        for (int i = 0; i < fileCategoryNum; i++) {
            Map<String, String> map = new HashMap<String, String>();
            String strValue = (String) jImageFileInfo.getShowFileNames().get(i);
            map.put("label", strValue);
            listItems.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(mContext,
                listItems, R.layout.spinner_menu_item , new String[]{"label"},new int[]{R.id.label});
        mSpinnerList.setAdapter(simpleAdapter);

        // 刷新图表
        selectedFile = (String) jImageFileInfo.getFileNames().get(currentSpinnerIndex);
        // The grid gets the chosen group's list, which classifyAllPictures has just built anew.
        imagePathList = (ArrayList) jImageFileInfo.getFileContent().get(selectedFile);

        imageAdapter.setPathList(imagePathList);
        imageAdapter.notifyDataSetChanged();

    }

    /**
     * Opens the render screen for the cell at position, after sending a tracking event.
     * bSendIntent lets this happen once per stay on screen, and taps before the next onResume are
     * ignored. The path goes as "imgUri", and "edited" is the string "false".
     */
    private void startImageRenderActivity(int position) {
        if (bSendIntent == false) {
            DATracker.getInstance().trackEvent("\u9009\u56fe\u4fee\u56fe");
            Intent intent = new Intent(getActivity(),
                    ImageRenderActivity.class);
            intent.putExtra("edited", "false");
            intent.putExtra("imgUri", (String) imagePathList.get(position));
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in , android.R.anim.fade_out);
            bSendIntent = true;
        }
    }

    /**
     * Same launch for a given path; unlike the position form, it sends no tracking event and
     * leaves bSendIntent as it is.
     */
    private void startImageRenderActivity(String path) {
        if (bSendIntent == false) {
            Intent intent = new Intent(getActivity(),
                    ImageRenderActivity.class);
            intent.putExtra("edited", "false");
            intent.putExtra("imgUri", path);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in , android.R.anim.fade_out);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // 生成整个Layout
        appData = (LOFTERCamApplication) getActivity().getApplication();
        mContext = inflater.getContext();

        // The view tree is built once per fragment instance and reused when the view is created
        // again; only the handler registration below runs every time.
        if (fragmentView == null) {
            fragmentView = (ListView) inflater.inflate(R.layout.image_select_fragment, null,
                    false);

            allImagePathList = appData.GetImagePathList();
            allImagePathListForFileInfo = appData.GetImagePathListForFileInfo();
            // allImagePathListForFileInfo must be assigned first, because classification reads it
            // from the fragment.
            jImageFileInfo = new ImageFileInfo(this, allImagePathList, allImagePathListForFileInfo);
            listView = (ListView) fragmentView
                    .findViewById(R.id.image_select_gridview);

            // Starts on key 0, the all-photos entry.
            selectedFile = (String) jImageFileInfo.getFileNames().get(0);
            imagePathList = (ArrayList) jImageFileInfo.getFileContent().get(selectedFile);

            // headerLayout
            mHeader = (RelativeLayout) inflater.inflate(R.layout.image_select_fragment_header,
                    fragmentView, false);
            // The header becomes the outer ListView's first row and opens TakePictureActivity when
            // tapped.
            fragmentView.addHeaderView(mHeader);
            mHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TakePictureActivity.class);
                    startActivity(intent);
                }
            });

            imageAdapter = new ListAsGridImageAdapter(this, getActivity(), imagePathList);

            ((ListView) listView).setAdapter(imageAdapter);

            spinnerLayout = (DropdownLayout) fragmentView.findViewById(R.id.dropdown_spinner);
            TextView tv = (TextView) spinnerLayout.getChildAt(0);
            tv.setText(selectedFile);
            fileCategoryNum = jImageFileInfo.getShowFileNames().size();
            // The dropdown is given the folder count known now and fills its list when its view is
            // created, with labels from getShowFileNames that carry per-folder counts.
            spinnerLayout.setResIdAndViewCreatedListener(R.layout.spinner, fileCategoryNum,
                    new DropdownLayout.ViewCreatedListener() {
                        @Override
                        public void onViewCreated(View v) {
                            mSpinnerList = (ListView) v.findViewById(R.id.spinnerList);

                            List<Map<String, String>>listItems = new ArrayList<Map<String, String>>();
                            for (int i = 0; i < fileCategoryNum; i++) {
                                Map<String, String> map = new HashMap<String, String>();
                                String strValue = (String) jImageFileInfo.getShowFileNames().get(i);
                                map.put("label", strValue);
                                listItems.add(map);
                            }

                            SimpleAdapter simpleAdapter = new SimpleAdapter(v.getContext(),
                                    listItems, R.layout.spinner_menu_item , new String[]{"label"},new int[]{R.id.label});

                            mSpinnerList.setAdapter(simpleAdapter);

                            mSpinnerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView parent, View view,
                                                        int position, long id) {

                                    spinnerLayout.dismiss();
                                    // position is the tapped row, which indexes both the shown names
                                    // and fileNames.
                                    currentSpinnerIndex = position;
                                    TextView textView = (TextView) spinnerLayout.getChildAt(0);
                                    String strContent = (String) (jImageFileInfo.getShowFileNames()
                                            .get(position));
                                    textView.setText(strContent);

                                    // 切换图片内容
                                    selectedFile = (String) jImageFileInfo.getFileNames().get(position);
                                    imagePathList = (ArrayList) jImageFileInfo.getFileContent().get(
                                            selectedFile);
                                    // The adapter holds its own reference, so it must get the new
                                    // list before the redraw; reassigning imagePathList alone
                                    // would not reach it.
                                    imageAdapter.setPathList(imagePathList);
                                    imageAdapter.notifyDataSetChanged();
                                }

                            });

                        }
                    });

        }
        // Registered on every view creation; onDestroy removes it so the application stops posting
        // here.
        appData.setSelectHandler(refreshHandler);
        return fragmentView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appData.setSelectHandler(null);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Clears the old container so the cached view has no parent and onCreateView can return it
        // again; Android refuses to add a view that still has a parent.
        if (fragmentView != null) {
            ((ViewGroup) fragmentView.getParent()).removeAllViewsInLayout();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Back on screen, so a tap may open the render screen again.
        bSendIntent = false;
        // The application reloads its images first, then refreshAllFiles regroups and redraws.
        appData.GetImages();// 刷新列表
        refreshAllFiles();
    }

    /**
     * 适配图片的Adapter管理
     *
     */
    static class ListAsGridImageAdapter extends GridAdapter {

        /**
         * Paths of the folder on show, replaced through setPathList.
         */
        private ArrayList mPathList;
        final ImageSelectFragment fragment;

        public ListAsGridImageAdapter(ImageSelectFragment imageSelectFragment, Context context, ArrayList pathList) {
            super(context);
            fragment = imageSelectFragment;
            mPathList = pathList;
            // Four cells per row with spacing 2.0.
            setColumnsAndSpacing(4, 2.0F);
            setOnItemTouchListener(new ItemTouchCallback() {
                @Override
                public boolean onItemTouch(View view, MotionEvent motionEvent, int position,
                                                 long id) {
                    // A press dims the cell to alpha 191 of 255. Release restores full alpha and
                    // opens the render screen for position, while cancel or a touch outside only
                    // restores it. Every event is consumed.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ViewHolder vh2 = (ViewHolder) view.getTag();
                            vh2.imageView.setAlpha(191);
                            break;
                        case MotionEvent.ACTION_UP:
                            ViewHolder vh = (ViewHolder) view.getTag();
                            vh.imageView.setAlpha(255);
                            fragment.startImageRenderActivity(position);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            ViewHolder vh3 = (ViewHolder) view.getTag();
                            vh3.imageView.setAlpha(255);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }

        class ViewHolder {
            ImageView imageView;

        }

        @Override
        public int getItemCount() {
            return mPathList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        protected View createItemView(int position, View convertView,
                                   ViewGroup parent) {
            ViewHolder vh = null;

            // A new cell stores its holder in its tag, and a recycled cell reads it back.
            if (convertView == null) {

                convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.image_select_fragment_item, parent, false);
                vh = new ViewHolder();
                assert convertView != null;
                vh.imageView = (ImageView) convertView
                        .findViewById(R.id.imageViewView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The grid fills a short last row with views for position -1, which show nothing.
            if (fragment.imageLoader != null && mPathList != null && vh != null && position >= 0) {
                // Loads through the fragment's imageLoader with its selectOptions and
                // loadingListener, and is skipped while any of the checked values is missing.
                fragment.imageLoader.displayImage((String) mPathList.get(position), vh.imageView,
                        fragment.selectOptions, fragment.loadingListener);
            }
            return convertView;
        }

        public void setPathList(ArrayList mPathList) {
            this.mPathList = mPathList;
        }

    }

    /**
     * Groups picture paths by folder: fileNames holds the keys in display order, and fileContent
     * maps each key to its paths.
     */
    static class ImageFileInfo {

        private HashMap fileContent; // 文件分类的内容
        private ArrayList fileNames; // 文件名列表
        final ImageSelectFragment fragment;

        public ImageFileInfo(ImageSelectFragment imageSelectFragment, ArrayList allImagePathList,
                             ArrayList allImagePathListForFileInfo) {
            fragment = imageSelectFragment;
            fileContent = new HashMap();
            fileNames = new ArrayList();
            classifyAllPictures(allImagePathList, allImagePathListForFileInfo);
        }

        /**
         * Rebuilds both collections from scratch. Key 0 is an all-photos label with the picture
         * count. Each path is filed under the parent folder name of the fragment's
         * allImagePathListForFileInfo entry at the same index. A new folder key is appended,
         * except "Camera", which goes in at index 1. Example: folders met in the order A, Camera,
         * B give keys [all, Camera, A, B].
         */
        private void classifyAllPictures(ArrayList allImagePathList,
                                         ArrayList allImagePathListForFileInfo) {

            fileNames.clear();
            fileContent.clear();
            // 加入全部
            ArrayList allImageList = allImagePathList;
            String allImageListString = fragment.getString(R.string.activity_all_items)
                    + allImageList.size() + fragment.getString(R.string.activity_image_counts);
            fileNames.add(allImageListString);
            // The all-photos key maps to the list passed in itself, not to a copy.
            fileContent.put(allImageListString, allImageList);

            // 加入其他
            for (int i = 0; i < allImagePathList.size(); i++) {

                String curPath = (String) allImagePathList.get(i);
                String curPathForInfo = (String) fragment.allImagePathListForFileInfo.get(i);
                String strFileName = new File(curPathForInfo).getParentFile().getName();

                if (fileContent.containsKey(strFileName)) {
                    ((ArrayList) fileContent.get(strFileName)).add(curPath);
                } else {
                    if (strFileName.equals("Camera")) {
                        fileNames.add(1, strFileName);
                    } else {
                        fileNames.add(strFileName);
                    }
                    ArrayList insertList = new ArrayList();
                    insertList.add(curPath);
                    fileContent.put(strFileName, insertList);
                }
            }
        }

        public void reClassifyAllPictures(ArrayList allImagePathList,
                                          ArrayList allImagePathListForFileInfo) {
            classifyAllPictures(allImagePathList, allImagePathListForFileInfo);
        }

        public HashMap getFileContent() {
            return fileContent;
        }

        public ArrayList getFileNames() {
            return fileNames;
        }

        /**
         * Builds labels in fileNames order: the first key unchanged, then each folder as its name
         * plus its path count, so Camera with 35 paths gives "Camera(35)". Each call makes a new
         * list.
         */
        public ArrayList getShowFileNames() {

            ArrayList arFileNames = new ArrayList();
            arFileNames.add(fileNames.get(0));
            for (int i = 1; i < fileNames.size(); i++) {
                String str = (String) fileNames.get(i);
                ArrayList tmptList = (ArrayList) fileContent.get(fileNames.get(i));
                String strName = str + "(" + tmptList.size() + ")";
                arFileNames.add(strName);
            }
            return arFileNames;
        }
    }
}
