/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.TorleLio.MussoumanoGame;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.TorleLio.MussoumanoGame.permission.C2D_MESSAGE";
    }

}
