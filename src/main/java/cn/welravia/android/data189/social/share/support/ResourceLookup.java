/*
 * Resolves Android resource ids by name at run time by reflecting over the nested R classes
 * (drawable, layout, id, string) of the application package, instead of using compile-time R
 * references. On its first call getInstance builds one shared instance, which loads each R class
 * into a static field. The typed getters then read the named static int field from that class. A
 * class that failed to load stays null and makes its getter throw IllegalArgumentException, while
 * an unknown field name yields -1.
 */
package cn.welravia.android.data189.social.share.support;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 根据字段名在不同套餐中自动关联资源的公共类
 * @ClassName: ResourceLookup 
 */
class ResourceLookup {
	private static ResourceLookup instance = null;
	/**
	 * Set from the first Context passed to getInstance and kept for the life of the process;
	 * contexts passed in later calls are ignored.
	 */
	private static String packageName = null;
	private static Class<?> drawableClass = null;
	private static Class<?> layoutClass = null;
	private static Class<?> idClass = null;
	private static Class<?> stringClass = null;
	
	/**
	 * Each R class is loaded in its own try block, so a missing one leaves only its own field null
	 * and does not stop the others from loading.
	 */
	private ResourceLookup(String packageName) {
		try {
			drawableClass = Class.forName(packageName + ".R$drawable");
		} catch (ClassNotFoundException ignored) {
		}
		try {
			layoutClass = Class.forName(packageName + ".R$layout");
		} catch (ClassNotFoundException ignored) {
		}
		try {
			idClass = Class.forName(packageName + ".R$id");
		} catch (ClassNotFoundException ignored) {
		}
		try {
			stringClass = Class.forName(packageName + ".R$string");
		} catch (ClassNotFoundException ignored) {
		}
	}
	
	/***************************Start:直接获取资源方法*****************************/
	/**
	 * 获取资源文件drawable的id
	 * @param variable 字段名
	 */
	public int getDrawableId(String variable) {
		return findResourceId(ResourceLookup.drawableClass, variable);
	}

	/**
	 * 获取资源文件layout的id
	 * @param variable 字段名
	 */
	public int getLayoutId(String variable) {
		return findResourceId(ResourceLookup.layoutClass, variable);
	}
	
	/**
	 * 获取资源文件id的id
	 * @param variable 字段名
	 */
	public int getViewId(String variable) {
		return findResourceId(ResourceLookup.idClass, variable);
	}
	
	/**
	 * 获取资源文件string的id
	 * @param variable 字段名
	 */
	public int getStringId(String variable) {
		return findResourceId(ResourceLookup.stringClass, variable);
	}

	/***************************End:直接获取资源方法*****************************/
	
	/***************************Start:公共方法*****************************/
    public static synchronized ResourceLookup getInstance(Context context) {
        if (ResourceLookup.instance == null) {
            ResourceLookup.packageName = ResourceLookup.packageName != null ? ResourceLookup.packageName : context.getPackageName();
            ResourceLookup.instance = new ResourceLookup(ResourceLookup.packageName);
        }

        return ResourceLookup.instance;
    }
    
    /**
     * Returns -1 when the field does not exist or cannot be read as an int; for a static field
     * getInt ignores the object passed to it.
     */
    private int findResourceId(Class<?> resClass, String variable) {
        int rid = -1;
        if (resClass == null) {
        	throw new IllegalArgumentException("ResClass is not initialized. Please make sure you have " +
        			"added neccessary resources. Also make sure you have " + packageName + 
        			".R$* configured in obfuscation. field=" + variable);
        }

        try {
            final Field field = resClass.getField(variable);
            rid = field.getInt(variable);
        } catch (Exception ignored) {
        }
        return rid;
    }
    /***************************End:公共方法*****************************/
}
