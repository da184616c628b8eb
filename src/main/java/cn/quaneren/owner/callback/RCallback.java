package cn.quaneren.owner.callback;

import android.content.Intent;
import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * Activity-result handler with onActivityResult's parameters; being Serializable, it can be
 * carried as a serializable extra.
 */
public interface RCallback extends Serializable {
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
