package ivr.oracionescatolicas;

public final class R {
  private R() {}

  public static final class anim {
    public static final int bottom_out = 2130771980;

    public static final int bottom_up = 2130771981;

    public static final int fade_in = 2130771998;

    public static final int fade_out = 2130771999;

    public static final int layout_animation_slide_from_bottom = 2130772001;

    public static final int slide_from_bottom = 2130772015;

    public static final int top_in = 2130772016;

    public static final int top_out = 2130772017;

    private anim() {}
  }

  public static final class color {
    public static final int colorAccent = 2131034161;

    public static final int colorNotificaciones = 2131034162;

    public static final int colorPrimary = 2131034163;

    public static final int colorPrimaryDark = 2131034164;

    private color() {}
  }

  public static final class drawable {
    public static final int ad1 = 2131165303;

    public static final int error = 2131165340;

    public static final int fondo = 2131165341;

    public static final int fondoad = 2131165342;

    public static final int googleplay = 2131165345;

    public static final int ico_ajustes = 2131165358;

    public static final int ico_calificar = 2131165359;

    public static final int ico_categorias = 2131165360;

    public static final int ico_cerrar = 2131165361;

    public static final int ico_compartir = 2131165362;

    public static final int ico_copiar = 2131165363;

    public static final int ico_descarga = 2131165364;

    public static final int ico_favorito_0 = 2131165365;

    public static final int ico_favorito_1 = 2131165366;

    public static final int ico_flecha = 2131165367;

    public static final int ico_guardadas = 2131165368;

    public static final int ico_lista = 2131165369;

    public static final int ico_notif = 2131165370;

    public static final int ico_politica = 2131165371;

    public static final int ico_premium = 2131165372;

    public static final int ico_problemas = 2131165373;

    public static final int ico_recomendados = 2131165374;

    public static final int ico_sugerencias = 2131165375;

    public static final int ico_volver = 2131165376;

    public static final int ico_volver_1 = 2131165377;

    public static final int icono = 2131165378;

    public static final int ivr = 2131165379;

    public static final int ivr_1 = 2131165380;

    public static final int loading = 2131165381;

    public static final int menu = 2131165403;

    public static final int menu_1 = 2131165404;

    public static final int paloma = 2131165455;

    public static final int share = 2131165456;

    public static final int share_1 = 2131165457;

    public static final int splash = 2131165458;

    private drawable() {}
  }

  public static final class id {
    public static final int BannerPrincipal = 2131230723;

    public static final int Banner_Superior = 2131230724;

    public static final int Barra1 = 2131230725;

    public static final int Barra2 = 2131230726;

    public static final int Cerrar = 2131230728;

    public static final int Contenedor = 2131230729;

    public static final int ContenedorAdView = 2131230730;

    public static final int ContenedorCaptura = 2131230731;

    public static final int ContenedorHoroscopo = 2131230732;

    public static final int Fecha = 2131230734;

    public static final int Fondo = 2131230735;

    public static final int FondoCaptura = 2131230736;

    public static final int IVR = 2131230737;

    public static final int LogoCaptura = 2131230738;

    public static final int Menu = 2131230740;

    public static final int ModificarHora = 2131230741;

    public static final int OpcionAjustes = 2131230743;

    public static final int OpcionCalificar = 2131230744;

    public static final int OpcionCompartir = 2131230745;

    public static final int OpcionGuardadas = 2131230746;

    public static final int OpcionLista = 2131230747;

    public static final int OpcionPolitica = 2131230748;

    public static final int OpcionPremium = 2131230749;

    public static final int OpcionProblema = 2131230750;

    public static final int OpcionRecomendadas = 2131230751;

    public static final int OpcionSugerencia = 2131230752;

    public static final int Publicidad = 2131230753;

    public static final int Scroll = 2131230759;

    public static final int Todo = 2131230762;

    public static final int VerTodas = 2131230763;

    public static final int Volver = 2131230764;

    public static final int cvAplicacion = 2131230877;

    public static final int cvCaptura = 2131230878;

    public static final int cvOracion = 2131230879;

    public static final int cvOracionDelDia = 2131230880;

    public static final int cvPublicidad = 2131230881;

    public static final int cvRecomendado1 = 2131230882;

    public static final int cvRecomendado2 = 2131230883;

    public static final int cvRecomendado3 = 2131230884;

    public static final int ivBadgeCaptura = 2131230966;

    public static final int ivCaptura = 2131230967;

    public static final int ivCompartir = 2131230968;

    public static final int ivCopiar = 2131230969;

    public static final int ivFavorito = 2131230970;

    public static final int ivFondo = 2131230971;

    public static final int ivImagen = 2131230972;

    public static final int ivLogoCaptura = 2131230973;

    public static final int ivMenu = 2131230974;

    public static final int ivOpcionAjustes = 2131230975;

    public static final int ivOpcionCalificar = 2131230976;

    public static final int ivOpcionCompartir = 2131230977;

    public static final int ivOpcionGuardadas = 2131230978;

    public static final int ivOpcionLista = 2131230979;

    public static final int ivOpcionPolitica = 2131230980;

    public static final int ivOpcionPremium = 2131230981;

    public static final int ivOpcionProblema = 2131230982;

    public static final int ivOpcionRecomendadas = 2131230983;

    public static final int ivOpcionSugerencia = 2131230984;

    public static final int ivPerfil = 2131230985;

    public static final int ivVolver = 2131230986;

    public static final int llPerfil = 2131230999;

    public static final int progressBar1 = 2131231092;

    public static final int rvApps = 2131231105;

    public static final int rvOraciones = 2131231106;

    public static final int rvOracionesGuardadas = 2131231107;

    public static final int swModoOscuro = 2131231177;

    public static final int swNotificaciones = 2131231178;

    public static final int tarjetaCompartir = 2131231193;

    public static final int todoCaptura = 2131231214;

    public static final int tvActivarModoOscuro = 2131231227;

    public static final int tvCopiar = 2131231228;

    public static final int tvDescargas = 2131231229;

    public static final int tvDescripcion = 2131231230;

    public static final int tvFecha = 2131231231;

    public static final int tvHoraNotif = 2131231232;

    public static final int tvIVR = 2131231233;

    public static final int tvLogoCaptura = 2131231234;

    public static final int tvModoOscuro = 2131231235;

    public static final int tvNombre = 2131231236;

    public static final int tvNombre1 = 2131231237;

    public static final int tvNombre2 = 2131231238;

    public static final int tvNotificaciones = 2131231239;

    public static final int tvOpcionAjustes = 2131231240;

    public static final int tvOpcionCalificar = 2131231241;

    public static final int tvOpcionCompartir = 2131231242;

    public static final int tvOpcionGuardadas = 2131231243;

    public static final int tvOpcionLista = 2131231244;

    public static final int tvOpcionPolitica = 2131231245;

    public static final int tvOpcionPremium = 2131231246;

    public static final int tvOpcionProblema = 2131231247;

    public static final int tvOpcionRecomendadas = 2131231248;

    public static final int tvOpcionSugerencia = 2131231249;

    public static final int tvOracion = 2131231250;

    public static final int tvOracionCaptura = 2131231251;

    public static final int tvOracionDelDia = 2131231252;

    public static final int tvOracionRecomendada1 = 2131231253;

    public static final int tvOracionRecomendada2 = 2131231254;

    public static final int tvOracionRecomendada3 = 2131231255;

    public static final int tvOracionesRecomendadas = 2131231256;

    public static final int tvPremium = 2131231257;

    public static final int tvPublicidad = 2131231258;

    public static final int tvRecibirNotificaciones = 2131231259;

    public static final int tvSinFavoritos = 2131231260;

    public static final int tvTextoCaptura = 2131231261;

    public static final int tvTextoNotificaciones = 2131231262;

    public static final int tvTextoPublicidad = 2131231263;

    public static final int tvTitulo = 2131231264;

    public static final int tvTitulo1 = 2131231265;

    public static final int tvTitulo2 = 2131231266;

    public static final int tvTituloOracion = 2131231267;

    public static final int tvTituloOracionCaptura = 2131231268;

    public static final int tvTituloOracionFondo = 2131231269;

    public static final int tvTituloOracionFondoCaptura = 2131231270;

    public static final int tvTituloPublicidad = 2131231271;

    public static final int tvVerMas = 2131231272;

    public static final int tvVerTodas = 2131231273;

    public static final int tvVersion = 2131231274;

    private id() {}
  }

  public static final class layout {
    public static final int activity_ajustes = 2131427356;

    public static final int activity_appsrecomendadas = 2131427357;

    public static final int activity_main = 2131427358;

    public static final int activity_menu = 2131427359;

    public static final int activity_oracion = 2131427360;

    public static final int activity_oraciones = 2131427361;

    public static final int activity_oracionesguardadas = 2131427362;

    public static final int activity_splash = 2131427363;

    public static final int plantilla_apprecomendada = 2131427440;

    public static final int plantilla_oracion = 2131427441;

    public static final int screenshot_app = 2131427442;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 2131558400;

    public static final int ic_launcher_background = 2131558401;

    public static final int ic_launcher_foreground = 2131558402;

    public static final int ic_launcher_round = 2131558403;

    public static final int ic_launcher_round_background = 2131558404;

    public static final int ic_launcher_round_foreground = 2131558405;

    private mipmap() {}
  }

  public static final class string {
    public static final int BannerMain = 2131755008;

    public static final int BannerOracion = 2131755009;

    public static final int Intersticial = 2131755010;

    public static final int app_name = 2131755039;

    public static final int application_id = 2131755041;

    public static final int clave = 2131755051;

    public static final int com_crashlytics_android_build_id = 2131755053;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 2131755054;

    public static final int default_web_client_id = 2131755074;

    public static final int firebase_database_url = 2131755084;

    public static final int gcm_defaultSenderId = 2131755085;

    public static final int google_api_key = 2131755086;

    public static final int google_app_id = 2131755087;

    public static final int google_crash_reporting_api_key = 2131755088;

    public static final int google_storage_bucket = 2131755089;

    public static final int project_id = 2131755203;

    private string() {}
  }

  public static final class style {
    public static final int AppTheme = 2131820553;

    public static final int switchs = 2131821639;

    private style() {}
  }

  public static final class xml {
    public static final int provider_path = 2131951617;

    private xml() {}
  }
}
