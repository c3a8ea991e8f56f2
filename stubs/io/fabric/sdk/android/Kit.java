// Stand-in for Fabric's Kit (io.fabric.sdk.android:fabric): a tool that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
