package dev.renravex.mobile_scanner;

public final class R {
	private R() {
	}

	public static final class attr {
		public static final int a = 2130903079;
		public static final int b = 2130903081;
		public static final int c = 2130903087;
		public static final int d = 2130903090;
		public static final int e = 2130903169;
		public static final int f = 2130903226;
		public static final int g = 2130903234;
		public static final int h = 2130903273;
		public static final int i = 2130903418;
		public static final int j = 2130903419;
		public static final int k = 2130903441;
		public static final int l = 2130903443;
		public static final int m = 2130903444;
		public static final int n = 2130903445;
		public static final int o = 2130903446;
		public static final int p = 2130903447;
		public static final int q = 2130903448;
		public static final int r = 2130903449;
		public static final int s = 2130903450;
		public static final int t = 2130903451;
		public static final int u = 2130903452;
		public static final int v = 2130903490;
		public static final int w = 2130903491;
		public static final int x = 2130903725;
		public static final int y = 2130903795;
		public static final int z = 2130903810;
		public static final int A = 2130903818;
		public static final int B = 2130903842;
		public static final int C = 2130903849;
		public static final int D = 2130903850;
		public static final int E = 2130903862;
		public static final int F = 2130903884;
		public static final int G = 2130903885;
		public static final int H = 2130903886;
		public static final int I = 2130903887;
		public static final int J = 2130904073;

		private attr() {
		}
	}

	public static final class color {
		public static final int b = 2131034140;
		public static final int c = 2131034196;
		public static final int d = 2131034197;
		public static final int e = 2131034198;
		public static final int f = 2131034199;
		public static final int g = 2131034200;
		public static final int h = 2131034201;
		public static final int i = 2131034202;
		public static final int j = 2131034203;
		public static final int k = 2131034204;
		public static final int l = 2131034205;
		public static final int m = 2131034206;
		public static final int n = 2131034345;
		public static final int o = 2131034346;
		public static final int p = 2131034401;
		public static final int q = 2131034403;
		public static final int a = 2131034139;

		private color() {
		}
	}

	public static final class dimen {
		public static final int b = 2131099776;
		public static final int c = 2131099777;
		public static final int d = 2131099778;
		public static final int e = 2131099779;
		public static final int f = 2131099780;
		public static final int g = 2131099781;
		public static final int h = 2131100077;
		public static final int i = 2131100078;
		public static final int j = 2131100079;
		public static final int k = 2131100080;
		public static final int l = 2131100081;
		public static final int m = 2131100082;
		public static final int n = 2131100083;
		public static final int o = 2131100084;
		public static final int p = 2131100085;
		public static final int q = 2131100086;
		public static final int r = 2131100087;
		public static final int s = 2131100088;
		public static final int t = 2131100089;
		public static final int u = 2131100090;
		public static final int v = 2131100091;
		public static final int a = 2131099775;

		private dimen() {
		}
	}

	public static final class drawable {
		public static final int A = 2131165553;
		public static final int B = 2131165554;
		public static final int C = 2131165555;
		public static final int D = 2131165556;
		public static final int E = 2131165557;
		public static final int F = 2131165558;
		public static final int G = 2131165559;
		public static final int b = 2131165445;
		public static final int c = 2131165446;
		public static final int d = 2131165447;
		public static final int e = 2131165448;
		public static final int f = 2131165449;
		public static final int g = 2131165450;
		public static final int h = 2131165451;
		public static final int i = 2131165452;
		public static final int j = 2131165453;
		public static final int k = 2131165454;
		public static final int l = 2131165455;
		public static final int m = 2131165456;
		public static final int n = 2131165457;
		public static final int o = 2131165458;
		public static final int p = 2131165459;
		public static final int q = 2131165460;
		public static final int r = 2131165461;
		public static final int s = 2131165462;
		public static final int t = 2131165489;
		public static final int u = 2131165490;
		public static final int v = 2131165548;
		public static final int w = 2131165549;
		public static final int x = 2131165550;
		public static final int y = 2131165551;
		public static final int z = 2131165552;
		public static final int a = 2131165444;

		private drawable() {
		}
	}

	public static final class id {
		public static final int G = 2131230769;
		public static final int H = 2131230782;
		public static final int I = 2131230784;
		public static final int J = 2131230787;
		public static final int K = 2131230795;
		public static final int L = 2131230796;
		public static final int M = 2131230810;
		public static final int N = 2131230811;
		public static final int O = 2131230820;
		public static final int P = 2131231097;
		public static final int Q = 2131231098;
		public static final int R = 2131231116;
		public static final int S = 2131231188;
		public static final int T = 2131231229;
		public static final int U = 2131231250;
		public static final int V = 2131231311;
		public static final int W = 2131231343;
		public static final int X = 2131231344;
		public static final int Y = 2131231346;
		public static final int Z = 2131231365;
		public static final int a0 = 2131231384;
		public static final int b0 = 2131231443;
		public static final int c0 = 2131231445;
		public static final int d0 = 2131231446;
		public static final int e0 = 2131231458;
		public static final int f0 = 2131231462;
		public static final int g0 = 2131231538;
		public static final int h0 = 2131231539;
		public static final int i0 = 2131231542;
		public static final int j0 = 2131231545;
		public static final int k0 = 2131231546;
		public static final int l0 = 2131231667;
		public static final int m0 = 2131231668;
		public static final int n0 = 2131231676;
		public static final int o0 = 2131231738;
		public static final int p0 = 2131231760;
		public static final int q0 = 2131231761;
		public static final int r0 = 2131231762;
		public static final int s0 = 2131231763;
		public static final int t0 = 2131231765;
		public static final int u0 = 2131231766;
		public static final int v0 = 2131231767;
		public static final int w0 = 2131231768;
		public static final int x0 = 2131231769;
		public static final int y0 = 2131231770;
		public static final int z0 = 2131231771;
		public static final int A0 = 2131231772;
		public static final int B0 = 2131231773;
		public static final int C0 = 2131231804;
		public static final int D0 = 2131231805;
		public static final int E0 = 2131231825;
		public static final int F0 = 2131231826;
		public static final int a = 2131230737;
		public static final int b = 2131230738;
		public static final int c = 2131230739;
		public static final int d = 2131230740;
		public static final int e = 2131230741;
		public static final int f = 2131230742;
		public static final int g = 2131230743;
		public static final int h = 2131230744;
		public static final int i = 2131230745;
		public static final int j = 2131230746;
		public static final int k = 2131230747;
		public static final int l = 2131230748;
		public static final int m = 2131230749;
		public static final int n = 2131230750;
		public static final int o = 2131230751;
		public static final int p = 2131230752;
		public static final int q = 2131230753;
		public static final int r = 2131230754;
		public static final int s = 2131230755;
		public static final int t = 2131230756;
		public static final int u = 2131230757;
		public static final int v = 2131230758;
		public static final int w = 2131230759;
		public static final int x = 2131230760;
		public static final int y = 2131230761;
		public static final int z = 2131230762;
		public static final int A = 2131230763;
		public static final int B = 2131230764;
		public static final int C = 2131230765;
		public static final int D = 2131230766;
		public static final int E = 2131230767;
		public static final int F = 2131230768;
		public static final int G0 = 2131231943;

		private id() {
		}
	}

	public static final class integer {
		public static final int b = 2131296289;
		public static final int a = 2131296267;

		private integer() {
		}
	}

	public static final class layout {
		public static final int a = 2131427478;
		public static final int b = 2131427549;
		public static final int c = 2131427550;
		public static final int d = 2131427557;
		public static final int e = 2131427558;
		public static final int f = 2131427562;
		public static final int g = 2131427563;

		private layout() {
		}
	}

	public static final class string {
		public static final int b = 2131755383;
		public static final int c = 2131755384;
		public static final int d = 2131755385;
		public static final int e = 2131755386;
		public static final int f = 2131755387;
		public static final int g = 2131755388;
		public static final int h = 2131755389;
		public static final int i = 2131755390;
		public static final int j = 2131755391;
		public static final int k = 2131755392;
		public static final int l = 2131755393;
		public static final int m = 2131755394;
		public static final int n = 2131755395;
		public static final int o = 2131755396;
		public static final int p = 2131755397;
		public static final int q = 2131755398;
		public static final int r = 2131755399;
		public static final int s = 2131755695;
		public static final int a = 2131755382;

		private string() {
		}
	}

	public static final class style {
		public static final int b = 2131820930;
		public static final int c = 2131820932;
		public static final int d = 2131820935;
		public static final int e = 2131820937;
		public static final int f = 2131821172;
		public static final int g = 2131821173;
		public static final int a = 2131820929;

		private style() {
		}
	}

	public static final class styleable {
		public static final int A = 3;
		public static final int B = 4;
		public static final int C = 5;
		public static final int D = 6;
		public static final int E = 7;
		public static final int F = 8;
		public static final int G = 9;
		public static final int J = 1;
		public static final int K = 2;
		public static final int L = 3;
		public static final int M = 4;
		public static final int N = 5;
		public static final int O = 6;
		public static final int P = 7;
		public static final int Q = 8;
		public static final int R = 9;
		public static final int S = 10;
		public static final int T = 11;
		public static final int W = 1;
		public static final int Z = 1;
		public static final int a0 = 2;
		public static final int c0 = 0;
		public static final int d0 = 1;
		public static final int e0 = 2;
		public static final int h0 = 1;
		public static final int i0 = 2;
		public static final int l0 = 1;
		public static final int m0 = 2;
		public static final int n0 = 3;
		public static final int o0 = 4;
		public static final int p0 = 5;
		public static final int q0 = 6;
		public static final int t0 = 1;
		public static final int u0 = 2;
		public static final int v0 = 3;
		public static final int w0 = 4;
		public static final int I = 0;
		public static final int V = 0;
		public static final int Y = 0;
		public static final int g0 = 0;
		public static final int k0 = 0;
		public static final int s0 = 0;
		public static final int j = 0;
		public static final int g = 0;
		public static final int p = 0;
		public static final int e = 0;
		public static final int b = 0;
		public static final int c = 1;
		public static final int h = 1;
		public static final int k = 1;
		public static final int l = 2;
		public static final int m = 3;
		public static final int n = 4;
		public static final int q = 1;
		public static final int r = 2;
		public static final int s = 3;
		public static final int t = 4;
		public static final int u = 5;
		public static final int v = 6;
		public static final int x = 0;
		public static final int y = 1;
		public static final int z = 2;
		public static final int[] a = {
				2130903079, 2130903081
		};
		public static final int[] d = {
				2130903090
		};
		public static final int[] f = {
				2130903818, 2130903862
		};
		public static final int[] i = {
				16843173, 16843551, 16844359, 2130903087, 2130903536
		};
		public static final int[] o = {
				2130903443, 2130903444, 2130903445, 2130903446, 2130903447, 2130903448, 2130903449
		};
		public static final int[] w = {
				16844082, 16844083, 16844095, 16844143, 16844144, 2130903441, 2130903450, 2130903451, 2130903452,
				2130904073
		};
		public static final int[] H = {
				16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049,
				16844050, 16844051
		};
		public static final int[] U = {
				16843173, 16844052
		};
		public static final int[] X = {
				2130903226, 2130903490, 2130903491
		};
		public static final int[] b0 = {
				2130903169, 2130903273, 2130903842
		};
		public static final int[] f0 = {
				2130903810, 2130903849, 2130903850
		};
		public static final int[] j0 = {
				2130903234, 2130903418, 2130903419, 2130903884, 2130903885, 2130903886, 2130903887
		};
		public static final int[] r0 = {
				2130903795, 2130903884, 2130903885, 2130903886, 2130903887
		};

		private styleable() {
		}
	}
}
