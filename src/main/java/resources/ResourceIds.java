/*
 * Exposes one view id from the app's generated R class as a plain constant.
 */
package resources;

import com.lanrizo.theorytest.R;

public abstract class ResourceIds {

    public static final int RESOURCE_ID = R.id.wrapContentHelper;
}
