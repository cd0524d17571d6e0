/*
 * Base for geometry types; subclasses can carry extra data in the protected Bundle.
 */
package com.norbetor.android.map.geometry;

import android.os.Bundle;

/**
 * 几何对象基类，可复制，可携带数据
 */
public class FMGeometry implements Cloneable {

    protected Bundle mBundle;
}
