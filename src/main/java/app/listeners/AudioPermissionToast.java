package app.listeners;

import android.widget.Toast;

import c.n.a.a_2;

import cn.dradador.pole_star.MainActivity;

public final class AudioPermissionToast implements a_2 {
    public final MainActivity activity;

    @Override
    public void a(Object data) {
        // The data argument is never read.
        Toast.makeText(this.activity, "请打开音视频权限", Toast.LENGTH_SHORT).show();
    }

    public AudioPermissionToast(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
