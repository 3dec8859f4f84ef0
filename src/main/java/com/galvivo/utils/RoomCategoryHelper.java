package com.galvivo.utils;

import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.RespRoomCategory;

import java.util.List;

/**
 * The live room categories, as the global config lists them under "config.room.category".
 */
public class RoomCategoryHelper {

    private static RoomCategoryHelper instance;

    public static RoomCategoryHelper getInstance() {
        if (instance == null) {
            instance = new RoomCategoryHelper();
        }
        return instance;
    }

    /**
     * The categories of the config loaded last, or null while there are none.
     */
    public List<RespRoomCategory> getCategories() {
        return GlobalConfig.getInstance().getConfigList("config.room.category", RespRoomCategory.class, null);
    }
}
