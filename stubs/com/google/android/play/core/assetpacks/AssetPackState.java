// Stand-in for the asset-pack state: passed through.
package com.google.android.play.core.assetpacks;

public class AssetPackState {
}
