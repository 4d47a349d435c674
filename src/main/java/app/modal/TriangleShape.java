/*
 * Builds a triangular outline for a given size: the path starts at half of l_2.i(size) on the zero
 * edge, then goes to (l_2.i, l_2.g) and (0, l_2.g); with 100 and 50 the points are (50,0),
 * (100,50), (0,50).
 */
package app.modal;

import b1.l_2;

import c1.e4_2;
import c1.s0_2;
import c1.x4_2;
import c1.z3_2;

import ik.s_2;

import k2.r_2;

public final class TriangleShape implements x4_2 {
    @Override
    public z3_2 a(long size, r_2 layoutDirection, k2.e_2 density) {
        s_2.j(layoutDirection, "layoutDirection");
        s_2.j(density, "density");
        e4_2 path = s0_2.a();
        path.a(l_2.i(size) / 2.0f, 0.0f);
        path.c(l_2.i(size), l_2.g(size));
        path.c(0.0f, l_2.g(size));
        return new z3_2.a_2(path);
    }
}
