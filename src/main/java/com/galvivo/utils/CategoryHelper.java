/*
 * Keeps the category list as JSON in shared preferences, using a built-in JSON list whenever
 * nothing is stored, and answers each lookup by parsing that JSON again. fetchCategories downloads
 * the list, drops entries whose typeMid is 2, stores the rest and posts TabEvent(1) on the
 * EventBus when the download differs from what was stored. The other methods read only what
 * fetchCategories last wrote, or the built-in list before any fetch has succeeded.
 */
package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.event.TabEvent;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CategoryHelper {

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static CategoryHelper instance;

    public static CategoryHelper getInstance(){
        if(instance == null)
            instance = new CategoryHelper();
        return instance;
    }

    /**
     * The constructor is public, so other instances can exist; they share data only through
     * preferences.
     */
    public CategoryHelper(){

    }

    /**
     * Two modes: with type 0 and rootOnly, every entry whose typePid is nonzero is returned;
     * otherwise entries whose typePid equals type, so with the built-in list type 1 yields the
     * entries pointing at id 1 and type 0 without rootOnly yields the typePid 0 entries. Stored
     * order is kept.
     */
    public List<RespCategory> getCategoriesByType(int type, boolean rootOnly){
        List<RespCategory> categories = getCachedCategories();
        // A parse that yields null gives an empty list instead.
        if(categories == null)
            return new ArrayList<>();
        List<RespCategory> matchedCategories = new ArrayList<>();
        for(int i=0; i<categories.size(); i++){
            if(type == 0 && rootOnly){
                if(categories.get(i).getTypePid() != 0)
                    matchedCategories.add(categories.get(i));
            }else{
                if(categories.get(i).getTypePid() == type)
                    matchedCategories.add(categories.get(i));
            }
        }
        return matchedCategories;
    }


    /**
     * Callers must handle two misses: null when parsing yields null, and an empty string when no
     * id matches.
     */
    public String getCategoryName(int categoryId){
        List<RespCategory> categories = getCachedCategories();
        if(categories == null)
            return null;
        for(int i=0; i<categories.size(); i++){
            if(categories.get(i).getId() == categoryId)
                return categories.get(i).getName();
        }
        return "";
    }

    public List<RespCategory> getCachedCategories(){
        String categoriesJson = DefaultSPTools.getInstance().getString(SPConst.CATEGORY_LIST, null);
        // A missing or empty stored string falls back to the built-in list.
        if(TextUtils.isEmpty(categoriesJson))
            categoriesJson = getDefaultCategoriesJson();
        List<RespCategory> cachedCategories = GsonHelper.getInstance().fromJsonList(categoriesJson, RespCategory.class);
        return cachedCategories;
    }

    /**
     * Compares serialized JSON strings, so field or element order matters; with nothing stored the
     * default is the new JSON itself, so a first fetch reports no change.
     */
    private boolean isCategoryChanged(List<RespCategory> newCategories){
        String newCategoriesJson = GsonHelper.getInstance().toJson(newCategories);
        String cachedCategoriesJson = DefaultSPTools.getInstance().getString(SPConst.CATEGORY_LIST, newCategoriesJson);
        return !newCategoriesJson.equals(cachedCategoriesJson);
    }

    public void fetchCategories(){
        // Only onSuccess is overridden here, so a failed request leaves the stored list untouched.
        BirdApiService.getDataApi().getDramaCategory(BirdFormatUtils.buildCacheHeaders())
                .compose(RxTransformer.unwrapResult())
                .subscribe(new OnHttpStateListener<List<RespCategory>>() {
                    @Override
                    public void onSuccess(List<RespCategory> respCategories) throws Throwable {
                        // A null body stores nothing and posts no event.
                        if(respCategories == null)
                            return;
                        // The check runs before typeMid 2 entries are removed, so it compares the
                        // full server list with the stored, already filtered JSON.
                        boolean categoryChanged = isCategoryChanged(respCategories);

                        // Removing through the iterator deletes entries while walking the list
                        // without a ConcurrentModificationException.
                        Iterator<RespCategory> it = respCategories.iterator();
                        while(it.hasNext()) {
                            // The cast makes the argument a Short, so a match needs typeMid to be
                            // a Short with value 2.
                            if(it.next().getTypeMid().equals( (short)2)){
                                it.remove();
                            }
                        }
                        String newCategoriesJson = GsonHelper.getInstance().toJson(respCategories);
                        // The filtered list is stored even when unchanged.
                        DefaultSPTools.getInstance().putString(SPConst.CATEGORY_LIST, newCategoriesJson);
                        // The event is posted after the write, so subscribers that call
                        // getCachedCategories see the new list.
                        if(categoryChanged){
                            EventBus.getDefault().post(new TabEvent(1));
                        }
                    }
                });
    }

    /**
     * Built-in fallback list; each typePid is either 0 or the id of another entry in the same
     * list.
     */
    private String getDefaultCategoriesJson(){
        return "[{\"id\":33,\"name\":\"动画片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":0,\"typePid\":1,\"typeTitle\":\"\"},{\"id\":32,\"name\":\"其他\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":0,\"typePid\":2,\"typeTitle\":\"\"},{\"id\":30,\"name\":\"惊悚片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":0,\"typePid\":1,\"typeTitle\":\"\"},{\"id\":9,\"name\":\"科幻片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":0,\"typePid\":1,\"typeTitle\":\"好看的科幻片-最新科幻片-经典科幻片-最新科幻片推荐\"},{\"id\":7,\"name\":\"喜剧片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":0,\"typePid\":1,\"typeTitle\":\"好看的喜剧片-最新喜剧片-经典喜剧片-最新喜剧片推荐\"},{\"id\":6,\"name\":\"动作片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":0,\"typePid\":1,\"typeTitle\":\"好看的动作片-最新动作片-经典动作片-最新动作片推荐\"},{\"id\":13,\"name\":\"国产剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":1,\"typePid\":2,\"typeTitle\":\"好看的国产剧-最新国产剧-经典国产剧-最新国产剧推荐\"},{\"id\":29,\"name\":\"悬疑片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":2,\"typePid\":1,\"typeTitle\":\"\"},{\"id\":14,\"name\":\"港台剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":2,\"typePid\":2,\"typeTitle\":\"好看的港台剧-最新港台剧-经典港台剧-最新港台剧推荐\"},{\"id\":15,\"name\":\"泰国剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":3,\"typePid\":2,\"typeTitle\":\"好看的日韩剧-最新日韩剧-经典日韩剧-最新日韩剧推荐\"},{\"id\":8,\"name\":\"爱情片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":3,\"typePid\":1,\"typeTitle\":\"好看的爱情片-最新爱情片-经典爱情片-最新爱情片推荐\"},{\"id\":16,\"name\":\"欧洲剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":4,\"typePid\":2,\"typeTitle\":\"好看的欧美剧-最新欧美剧-经典欧美剧-最新欧美剧推荐\"},{\"id\":10,\"name\":\"恐怖片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":5,\"typePid\":1,\"typeTitle\":\"好看的恐怖片-最新恐怖片-经典恐怖片-最新恐怖片推荐\"},{\"id\":11,\"name\":\"剧情片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":6,\"typePid\":1,\"typeTitle\":\"好看的剧情片-最新剧情片-经典剧情片-最新剧情片推荐\"},{\"id\":12,\"name\":\"战争片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":7,\"typePid\":1,\"typeTitle\":\"好看的战争片-最新战争片-经典战争片-最新战争片推荐\"},{\"id\":28,\"name\":\"犯罪片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":9,\"typePid\":1,\"typeTitle\":\"\"},{\"id\":27,\"name\":\"伦理片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":10,\"typePid\":1,\"typeTitle\":\"\"},{\"id\":1,\"name\":\"电影\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":10,\"typePid\":0,\"typeTitle\":\"电影\"},{\"id\":21,\"name\":\"韩剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":11,\"typePid\":0,\"typeTitle\":\"\"},{\"id\":20,\"name\":\"美剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":12,\"typePid\":0,\"typeTitle\":\"\"},{\"id\":2,\"name\":\"连续剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":14,\"typePid\":0,\"typeTitle\":\"电视剧\"},{\"id\":22,\"name\":\"日剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":15,\"typePid\":0,\"typeTitle\":\"\"},{\"id\":4,\"name\":\"动漫\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":15,\"typePid\":0,\"typeTitle\":\"动画片\"},{\"id\":3,\"name\":\"综艺\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":16,\"typePid\":0,\"typeTitle\":\"综艺\"},{\"id\":26,\"name\":\"音乐MTV\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":17,\"typePid\":0,\"typeTitle\":\"\"},{\"id\":25,\"name\":\"微电影\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":18,\"typePid\":1,\"typeTitle\":\"\"},{\"id\":24,\"name\":\"纪录片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":19,\"typePid\":0,\"typeTitle\":\"\"},{\"id\":35,\"name\":\"美女视频\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":100,\"typePid\":0,\"typeTitle\":\"\"}]";
    }
}
