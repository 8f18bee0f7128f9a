/*
 * Runs a screen that shows the images found by Qimages as a stack of swipeable cards: a left swipe
 * or the no button adds the top card to a trash list, and a right swipe or the yes button keeps
 * it. The trash list is a static ArrayList that is written to papelera.dat in the cache directory
 * on pause and after trash-screen events, reloaded on resume, and deleted through MediaStore by
 * borrar. On first launch a policy block is shown; after that, animarEntrada checks media
 * permissions and calls cargaImagenes, which seeds cardList. addCards inflates the card views and
 * renderCards binds data to the top two. The ACTUANDO flag lets only one card action run at a
 * time, and consent gathering must succeed before the ad SDK is set up.
 */
package com.zaldario.andropper;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.transition.Fade;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Besides handling clicks, the activity receives string events from the folder selector ("carga"),
 * the trash fragment ("vaciar", "quitadoUno", "quitadoUnoFin") and the final fragment
 * ("FinInter").
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, FrSelector.onSomeEventListener, FrPapelera.onSomeEventListener2, FrFin.onSomeEventListenerFin {

    /**
     * Dark-theme flag. onCreate reloads it from the "temaOscuro" preference, which defaults to
     * true, and it is changed by the theme switch and the theme icon; aplicaTema reads it.
     */
    public static boolean TEMA = true;
    /**
     * Images marked for deletion. It is static, so every instance of the activity shares it;
     * onResume replaces it with the copy on disk, so anything not yet saved is lost when that
     * happens.
     */
    public static ArrayList<ListaPapelera> listaPapelera= new ArrayList<ListaPapelera>();

    /**
     * Height given to each card and to the zoom view: the display height minus DameDP().dp(225),
     * and minus the status bar as well on API 22 and lower.
     */
    public static float mScreenHeight;
    /**
     * Full display width in pixels; it is the distance a swiped card slides off and the divisor of
     * the drag rotation.
     */
    public static float mScreenWidth;

    /**
     * Overlay labels inside the current top card. The touch listener looks them up again on each
     * ACTION_DOWN, and the button paths look up card_mantener and card_borrar on the last child,
     * so they point at whichever card was touched most recently.
     */
    public TextView card_mantener;
    public TextView card_borrar;
    public TextView card_papelera;
    public TextView card_carpetas;

    private ArrayList<CardObject> cardList;

    private TextView tcarpetas;
    private TextView tpapelera;

    RelativeLayout cabecera;
    RelativeLayout supercabecera;
    /**
     * Horizontal offset for the intro animation, recomputed in aplicaTema. In landscape it is half
     * the DameWH width minus DameDP().dp(32).
     */
    int W;

    /**
     * Request code passed to the flexible in-app update flow.
     */
    private static final int MY_REQUEST_CODE = 52141;
    private AppUpdateManager appUpdateManager;

    private FrIapps frIapps;
    private FrSalir frSalir;

    private LinearLayout tegusta;
    private TextView bgusta;
    private TextView bcompartir;

    private FrPapelera frPapelera;
    private FrFin frFin;
    private FrShare frShare;
    private FrIndicaciones frIndicaciones;
    public TextView bconceder;

    RelativeLayout padre;

    RelativeLayout contenedores;

    private ImageView ipapelera;
    private ImageView icarpetas;



    private Thread.UncaughtExceptionHandler oldHandler;

    private ImageView no;
    private ImageView yes;
    FrameLayout fr1;
    FrameLayout fr2;
    private FrSelector frSelector;
    private LinearLayout permisos;
    private Qimages qimages;
    private ProgressBar espera;
    RelativeLayout selector;

    RelativeLayout scContainer;
    private LinearLayout controles;
    private ViewConfiguration viewConfig;
    /**
     * Sentinel stored in mActivePointerId when no pointer is being tracked.
     */
    private final int INVALID_POINTER_ID = -1337;
    private int mActivePointerId = INVALID_POINTER_ID;
    Integer loadCount = 1;
    /**
     * True from a second-finger touch until the gesture ends; while it is set, touches go to
     * zoomableImageView instead of moving the card.
     */
    private boolean zoom = false;
    private ZoomableImageView zoomableImageView;
    /**
     * Card view that currently receives swipes; renderCards sets it, and removeTopCard and the
     * slide animations act on it.
     */
    View currentTopView;

    /**
     * Makes the ad SDK setup in initializeMobileAdsSdk run at most once, although MCE can reach it
     * both directly and from the consent callback.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Holds the loaded interstitial, or null before loading finishes or after loading fails.
     */
    private InterstitialAd mInterstitialAd;
    private LinearLayout sel_papelera;
    private LinearLayout sel_carpetas;

    public TextView sel_nombref;
    public TextView sel_contador;
    public TextView sel_tamano;

    private AdView banner;

    /**
     * Read from the "politica" preference, which defaults to true; it stays true until bpolitica
     * is pressed, and while it is true the policy block is shown and tema, logo, tpolitica,
     * cpolitica and bpolitica are looked up.
     */
    boolean mostrarPolitica;
    private TextView te_gusta_andropper;
    ImageView iapps;
    ImageView icoconfig;
    ImageView icotema;
    ImageView icoshare;
    Switch siniciar;
    TextView tbienvenido;
    TextView tbienvenidoexplicacion;
    TextView tapp;
    TextView desde;
    private LinearLayout cpolitica;
    TextView tpolitica;
    TextView bpolitica;
    SwitchCompat tema;
    ImageView logo;
    RelativeLayout bloque;
    RelativeLayout bloqueconfiguracion;
    RelativeLayout bloquepolitica;
    ImageView flasher;
    private TextView no_hay_mas_imagenes;

    private ConsentInformation consentInformation;

    /**
     * Set by topCardLeft and topCardRight and cleared by topCardLeftOff and topCardRightOff, so a
     * second swipe or button press during the slide animation is ignored.
     */
    private boolean ACTUANDO=false;


    /**
     * The final fragment sends "FinInter" when it closes; the interstitial is shown if one has
     * loaded and the next one is preloaded. super.onBackPressed then skips this class's exit
     * dialog.
     */
    @Override
    public void someEventFin(String evento) {
        if(evento.equals("FinInter")){
            CargaInters();
            super.onBackPressed();
        }
    }

    /**
     * The folder selector sends "carga" after the folder choice changes, so the whole card stack
     * is rebuilt from a new query.
     */
    @Override
    public void someEvent(String evento) {
        if(evento.equals("carga")){
            cargaImagenes();
        }
    }

    @Override
    public void someEvent2(String evento) {
        // On API 30+ deletion is asynchronous: borrar only opens the system confirmation, and the
        // list is cleared in onActivityResult (before API 30 borrar calls it at once). The save
        // here stores the list as it stands.
        if(evento.equals("vaciar")){
            borrar();
            guardaPapelera();
        }else if(evento.equals("quitadoUno")){
            // Sums the sizes of the remaining trash entries and formats the total with a dot as
            // decimal separator whatever the locale; for example, 2500000 gives "2.50 MB". A total
            // below 1 is shown as "0 kB".
            String s="";
            Float unidades=0F;
            for(int i=0;i<listaPapelera.size();i++){
                unidades+=listaPapelera.get(i).getTamano();
            }
            if(unidades<1F){
                s=String.format("%.0f", unidades/1000F/1000F).replace(",",".")+" kB";
            }else{
                s=String.format("%.2f", unidades/1000F/1000F).replace(",",".")+" MB";
            }

            tpapelera.setText(listaPapelera.size()+"  ("+s+")");

            guardaPapelera();
        }else if(evento.equals("quitadoUnoFin")){
            // The last entry was removed from the trash screen: the list is emptied, the label
            // says it is empty, the list is saved and the trash fragment is popped.
            listaPapelera.clear();
            tpapelera.setText(getResources().getString(R.string.vacia));
            guardaPapelera();
            onBackPressed();
        }
    }

    /**
     * Number of cards styled and bound from the top of the stack. renderCards sets it to the image
     * count when fewer than 2 images exist, and to 2 otherwise.
     */
    private Integer MAX_RENDERED_COUNT = 2;
    // rotation in degrees applied when the card is dragged across the full screen width
    private float MAX_ROTATION_AMOUNT = -40F;
    /**
     * With a factor of 0 the snapback branch on release needs an accumulated dx of exactly 0.
     */
    private final float TOUCH_SLOP_SCALE_FACTOR_X = 0F;
    /**
     * contadorTotal counts the entries of Qimages.listaImagenes already turned into cards;
     * contadorParcial counts the renderCards calls since the last load and drives the "n of total"
     * label and compruebaFin.
     */
    private int contadorTotal;
    private int contadorParcial;
    /**
     * Resets the screen to its loading state, drops any existing cards and views, shows which
     * folders are selected, and runs a Qimages query for the folders stored in the "carpeta"
     * preference. The cards are built in the callback.
     */
    private void cargaImagenes(){
        tegusta.setVisibility(View.GONE);
        espera.setVisibility(View.VISIBLE);
        controles.setVisibility(View.GONE);
        sel_papelera.setVisibility(View.GONE);
        sel_carpetas.setVisibility(View.GONE);
        selector.setVisibility(View.INVISIBLE);
        if (permisos.getVisibility()==View.VISIBLE) permisos.setVisibility(View.GONE);
        // When the list is reloaded, cards and views from the previous query must go, otherwise
        // renderCards would bind new data under the old views.
        if (cardList.size()>0){
            cardList.clear();
            scContainer.removeAllViews();
        }
        String trae=new SPref().getString(getApplicationContext(),"carpeta","");
        // The preference holds folder names joined by "---". An empty value splits into one empty
        // element and shows all folders, "a" shows "a", and "a---b" shows "2" followed by the
        // plural folder string.
        String[] cols=trae.split("---");
        if(cols[0].equals("")){
            tcarpetas.setText(getResources().getString(R.string.todas_las_carpetas));
        }else{
            if(cols.length==1){
                tcarpetas.setText(cols[0]);
            }else{
                tcarpetas.setText(cols.length +" "+getResources().getString(R.string.carpetas2));
            }
        }

        qimages=new Qimages(new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                // No images were found: the end panel (tegusta) is shown, and the counter bar
                // stays hidden because selector ends INVISIBLE and controles ends GONE.
                if (Qimages.listaImagenes.size()==0){
                    controles.setVisibility(View.VISIBLE);
                    espera.setVisibility(View.GONE);

                    sel_papelera.setVisibility(View.VISIBLE);
                    sel_carpetas.setVisibility(View.VISIBLE);
                    selector.setVisibility(View.VISIBLE);
                    tegusta.setVisibility(View.VISIBLE);
                    selector.setVisibility(View.INVISIBLE);
                    controles.setVisibility(View.GONE);
                }else{
                    contadorTotal=0;
                    contadorParcial=0;
                    // Creates cards for at most MAX_RENDERED_COUNT images. With 5 images the loop
                    // stops after 2, leaving contadorTotal at 2; with 1 image the second break
                    // ends it after 1.
                    for (ListaImagenes item : Qimages.listaImagenes) {
                        contadorTotal++;
                        cardList.add(createSampleCardObject(item.getPathAbsoluto(),item.getPathRelativo(),item.getTamano(),item.getId(),item.getMime() ));

                        Log.d("kkkkkkkkk","----------- "+item.getPathAbsoluto());
                        if (contadorTotal==MAX_RENDERED_COUNT) break;
                        if (Qimages.listaImagenes.size()==contadorTotal) break;
                    }
                    // Inserts one view per card at the bottom of the container, then binds and
                    // styles them; later cards are added by loadMoreCards.
                    addCards(0, cardList.size());
                    renderCards();
                }
            }
        },getApplicationContext(), this,trae);
        // Runs on the thread pool so this query does not wait behind other AsyncTasks on the
        // serial executor.
        qimages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Reloads the trash list from disk and shows its count and total size. When the list is empty
     * the label keeps whatever text it had.
     */
    @Override
    protected void onResume() {
        super.onResume();
        listaPapelera=cargaPapelera();
        if (listaPapelera.size()>0){
            String s="";
            Float unidades=0F;
            for(int i=0;i<listaPapelera.size();i++){
                unidades+=listaPapelera.get(i).getTamano();
            }
            if(unidades<1F){
                s=String.format("%.0f", unidades/1000F/1000F).replace(",",".")+" kB";
            }else{
                s=String.format("%.2f", unidades/1000F/1000F).replace(",",".")+" MB";
            }
            tpapelera.setText(listaPapelera.size()+"  ("+s+")");
        }
    }

    /**
     * Saves the trash list whenever the activity leaves the foreground, so onResume or a new
     * process can restore it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        guardaPapelera();
    }

    /**
     * Writes the whole list with Java serialization, which needs ListaPapelera to be Serializable;
     * any IOException, including a NotSerializableException, is only logged.
     */
    private void guardaPapelera() {
        File file = new File(getApplicationContext().getCacheDir(), "papelera.dat");
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
            oos.writeObject(listaPapelera);
        }catch(IOException e){
            e.printStackTrace();
            Log.d("kkkkkkkkkk",e.toString());
        }

    }

    /**
     * Returns an empty list when the file does not exist or cannot be read back; the cast is
     * unchecked and relies on guardaPapelera having written an ArrayList.
     */
    private ArrayList<ListaPapelera> cargaPapelera() {
        File file = new File(getApplicationContext().getCacheDir(), "papelera.dat");
        if(!file.exists()) return new ArrayList<ListaPapelera>();
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            return (ArrayList<ListaPapelera>) ois.readObject();
        }catch(IOException | ClassNotFoundException e){
            e.printStackTrace();
            return new ArrayList<ListaPapelera>();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is registered only in compruebaActualizacion, so appUpdateManager is null
        // if the intro never got that far.
        if (appUpdateManager != null) appUpdateManager.unregisterListener(listener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Finds and styles the views, chooses between the policy block and the main block, sizes the
     * cards from the display metrics and applies the theme. The intro and consent flow start here
     * only when the policy was accepted on an earlier launch; otherwise the bpolitica click starts
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tegusta=findViewById(R.id.tegusta);
        bgusta=findViewById(R.id.bgusta);
        bgusta.setOnClickListener(this);
        bcompartir=findViewById(R.id.bcompartir);
        bcompartir.setOnClickListener(this);

        bgusta.setBackground(new GD().botong(getApplicationContext()));
        bcompartir.setBackground(new GD().botong(getApplicationContext()));
        tbienvenido=findViewById(R.id.tbienvenido);
        tbienvenidoexplicacion=findViewById(R.id.tbienvenidoexplicacion);
        ipapelera=findViewById(R.id.ipapelera);
        icarpetas=findViewById(R.id.icarpetas);
        fr1=findViewById(R.id.fragment);
        fr2=findViewById(R.id.fragmenttotal);
        permisos=findViewById(R.id.permisos);
        espera=findViewById(R.id.espera);
        espera.setVisibility(View.VISIBLE);
        selector=findViewById(R.id.selector);
        selector.setOnClickListener(this);
        yes=findViewById(R.id.yes);
        no=findViewById(R.id.no);
        sel_nombref=findViewById(R.id.sel_nombref);
        sel_contador=findViewById(R.id.sel_contador);
        sel_tamano=findViewById(R.id.sel_tamano);
        controles=findViewById(R.id.controles);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        yes.setBackground(new GD().botonYes(getApplicationContext(),yes));
        no.setBackground(new GD().botonNo(getApplicationContext(),no));
        banner = findViewById(R.id.adView);
        mostrarPolitica=new SPref().getBooleanDefTrue(getApplicationContext(),"politica");
        bloque=findViewById(R.id.bloque);
        contenedores=findViewById(R.id.contenedores);
        siniciar=findViewById(R.id.siniciar);

        padre=findViewById(R.id.padre);

        no_hay_mas_imagenes=findViewById(R.id.no_hay_mas_imagenes);
        te_gusta_andropper=findViewById(R.id.te_gusta_andropper);
        sel_papelera=findViewById(R.id.sel_papelera);
        sel_carpetas=findViewById(R.id.sel_carpetas);
        sel_carpetas.setOnClickListener(this);
        sel_papelera.setOnClickListener(this);
        sel_carpetas.setVisibility(View.GONE);
        sel_papelera.setVisibility(View.GONE);
        tpapelera=findViewById(R.id.tpapelera);
        tcarpetas=findViewById(R.id.tcarpetas);

        bloquepolitica=findViewById(R.id.bloquepolitica);
        // First launch: only the policy block is visible until the user continues.
        if (mostrarPolitica){
            bloque.setVisibility(View.GONE);
            bloquepolitica.setVisibility(View.VISIBLE);
        }else{
            bloque.setVisibility(View.VISIBLE);
            bloquepolitica.setVisibility(View.GONE);
        }

        if (mostrarPolitica){
            tema=findViewById(R.id.tema);
            logo=findViewById(R.id.logo);
            tpolitica=findViewById(R.id.tpolitica);
            cpolitica=findViewById(R.id.cpolitica);
            bpolitica=findViewById(R.id.bpolitica);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and lower the policy text is set from the HTML string resource; on
                // later versions the text from the layout stays.
                tpolitica.setText(Html.fromHtml(getResources().getString(R.string.AlPulsarContinuar)));
            }
            tpolitica.setOnClickListener(this);
            bpolitica.setOnClickListener(this);
            bpolitica.setBackground(new GD().boton(getApplicationContext()));

            if (TEMA){
                tema.setChecked(true);
            }
            // The switch on the policy screen saves the choice, updates TEMA and recolours the
            // screen at once.
            tema.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    new SPref().putBoolean(getApplicationContext(),"temaOscuro",isChecked);
                    TEMA=isChecked;
                    aplicaTema();
                }
            });

            // Fades and slides in the policy panel and drops the logo from 32 dp above into place,
            // both over one second.
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anitpolitica);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(1000);
            cpolitica.startAnimation(animation);
            cpolitica.animate().alpha(1F).setDuration(1000).start();
            logo.setY(-new DameDP().dp(32));
            logo.animate().alpha(1).translationY(0F).setInterpolator(new DecelerateInterpolator()).setDuration(1000).start();
        }

        cabecera=findViewById(R.id.cabecera);

        viewConfig = ViewConfiguration.get(this);

        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // The buttons of the end panel take three quarters of the screen width; for example, 1080
        // px gives 810 px.
        bgusta.getLayoutParams().width= (int)(mScreenWidth*.75F);
        bcompartir.getLayoutParams().width= (int)(mScreenWidth*.75F);
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        // Overrides the height just read. If dp(225) returned 600, a 2400 px display would give
        // cards 1800 px high.
        mScreenHeight = getResources().getDisplayMetrics().heightPixels - new DameDP().dp(225);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mScreenHeight -= new DameWH().getStatusBarHeight(getApplicationContext());
        }

        supercabecera=findViewById(R.id.supercabecera);
        supercabecera.getLayoutParams().height= new DameDP().dp(80);

        zoomableImageView = findViewById(R.id.zoom);
        // The zoom view gets the card height so that the zoomed image covers the card it replaces.
        zoomableImageView.getLayoutParams().height =(int)mScreenHeight;

        // para las esquinas redondeadas
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.TRANSPARENT); // Color de fondo transparente
        gradientDrawable.setCornerRadius(new DameDP().dp(16)); // Radio de las esquinas redondeadas
        zoomableImageView.setBackground(gradientDrawable);
        zoomableImageView.setClipToOutline(true); // Asegurarse de que las esquinas están recortadas

        scContainer = findViewById(R.id.swipeable_cards_container);

        // para las esquinas redondeadas
        GradientDrawable gradientDrawableContainer = new GradientDrawable();
        gradientDrawableContainer.setColor(Color.TRANSPARENT); // Color de fondo transparente
        gradientDrawableContainer.setCornerRadius(new DameDP().dp(16)); // Radio de las esquinas redondeadas
        scContainer.setBackground(gradientDrawableContainer);
        scContainer.setClipToOutline(true); // Asegurarse de que las esquinas están recortadas

        // Cards waiting to be shown. Index 0 is the top card, which the share actions,
        // removeTopCard and the zoom gesture use.
        cardList = new ArrayList<CardObject>();

        tapp=findViewById(R.id.tapp);

        icoshare=findViewById(R.id.icoshare);
        icoshare.setOnClickListener(this);
        icotema=findViewById(R.id.icotema);
        icotema.setOnClickListener(this);
        icoconfig=findViewById(R.id.icoconfig);
        icoconfig.setOnClickListener(this);
        iapps=findViewById(R.id.iapps);
        iapps.setOnClickListener(this);


        // Must run after all themed views are found, because aplicaTema recolours them and sets
        // the system bar colours.
        TEMA=new SPref().getBooleanDefTrue(getApplicationContext(),"temaOscuro");
        aplicaTema();

        sel_papelera.setVisibility(View.GONE);
        sel_carpetas.setVisibility(View.GONE);

        // Returning user: start the intro with the shorter delay and gather consent for ads.
        if (!mostrarPolitica) {
            animarEntrada(false);
            MCE();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 11 is the request code used by the bconceder button. Any of the permissions, partial
        // access to selected images included, is enough to load images; otherwise the permission
        // panel stays.
        if (requestCode == 11) {
            if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                cargaImagenes();
            }
        }
    }

    /**
     * Builds one ad request, loads it into the banner when asked, and then initialises the ads SDK
     * again to load an interstitial into mInterstitialAd.
     */
    private void CargaPublicidad(boolean cargabanner) {

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();


        // CARGA EL BANNER
        if (adRequest != null) {
            if (cargabanner) {
                banner.loadAd(adRequest);
                banner.setVisibility(View.VISIBLE);
            }
        }


        // ---------------------  Empieza la parte de los anuncios intersticiales
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                // The load callback is the only place mInterstitialAd is assigned: the ad on
                // success, null on failure.
                InterstitialAd.load(MainActivity.this,MainActivity.this.getString(R.string.interstitial_ad_unit_id), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The mInterstitialAd reference will be null until
                                // an ad is loaded.
                                mInterstitialAd = interstitialAd;
                            }


                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                mInterstitialAd = null;
                            }
                        });
            }
        });

    }

    /**
     * Shows the preloaded interstitial if there is one, then starts loading the next interstitial
     * without reloading the banner.
     */
    public void CargaInters(){

        if (mInterstitialAd != null) {
            mInterstitialAd.show(MainActivity.this);
        }

        // Carga los futuros intersticiales, sin cargar el banner
        CargaPublicidad(false);
    }


    /**
     * Plays the start-up sequence. b is true when coming from the policy screen, which gives a
     * 3000 ms delay instead of 2000 ms and also slides the policy panel away. After the delay, the
     * images are loaded if any media read permission is granted; otherwise the permission panel is
     * shown. The icons fly in from the left, and the update check and review request start when
     * the last animation ends.
     */
    private void animarEntrada(boolean b) {
        int t=(!b)?2000:3000;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Posting to scContainer defers the permission check and loading until the
                // container's message queue runs it.
                scContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if ((ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
                                || (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED)
                                || (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)){
                            cargaImagenes();
                        }else{
                            bconceder=findViewById(R.id.bconceder);
                            bconceder.setBackground(new GD().boton(getApplicationContext()));
                            bconceder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Asks for the permissions that match the API level, all under
                                    // request code 11: API 34 and up may also grant only selected
                                    // photos, API 33 uses READ_MEDIA_IMAGES, and older versions
                                    // use READ_EXTERNAL_STORAGE.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                        /* para Android 14 o superior */
                                        ActivityCompat.requestPermissions(
                                                MainActivity.this,
                                                new String[]{android.Manifest.permission.READ_MEDIA_IMAGES,
                                                        android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED},
                                                11
                                        );
                                    }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        /* para Android 13 */
                                        ActivityCompat.requestPermissions(
                                                MainActivity.this,
                                                new String[]{android.Manifest.permission.READ_MEDIA_IMAGES},
                                                11
                                        );
                                    } else {
                                        /* para Android 12 o inferior */
                                        ActivityCompat.requestPermissions(
                                                MainActivity.this,
                                                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                                11
                                        );
                                    }
                                }
                            });
                            permisos.setVisibility(View.VISIBLE);
                            espera.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, t);

        // Each icon starts at scale 0, transparent and W pixels to the left, so that the
        // animations below can bring it to its layout position.
        icoshare.setAlpha(0F);
        icoshare.setX(-W);
        icoshare.setScaleX(0F);
        icoshare.setScaleY(0F);
        icoconfig.setAlpha(0F);
        icoconfig.setX(-W);
        icoconfig.setScaleX(0F);
        icoconfig.setScaleY(0F);
        icotema.setAlpha(0F);
        icotema.setX(-W);
        icotema.setScaleX(0F);
        icotema.setScaleY(0F);
        iapps.setAlpha(0F);
        iapps.setX(-W);
        iapps.setScaleX(0F);
        iapps.setScaleY(0F);
        tapp.setAlpha(0);
        tapp.setX(-W);
        bloque.setVisibility(View.VISIBLE);
        bloque.setAlpha(1);
        if (b){
            // logo and cpolitica are found only when the policy block was shown, and that is the
            // only case in which b is true.
            logo.animate().setInterpolator(new AnticipateInterpolator()).translationX(-W/2).alpha(0F).setDuration(800).start();
            cpolitica.animate().setInterpolator(new AnticipateInterpolator()).setStartDelay(400).translationX(-W).alpha(0F).setDuration(800).withEndAction(new Runnable(){
                public void run() {
                    bloquepolitica.setVisibility(View.GONE);
                }
            });
        }
        icoshare.animate().scaleX(1F).scaleY(1F).setInterpolator(new DecelerateInterpolator()).translationX(0F).alpha(1F).setDuration(800).start();
        icoconfig.animate().scaleX(1F).scaleY(1F).setStartDelay(400).setInterpolator(new DecelerateInterpolator()).translationX(0F).alpha(1F).setDuration(800).start();
        // Start delays stagger the icons: 0, 400, 600 (1.5×400), 700 (1.75×400) and 800 ms (2×400)
        // for the title.
        icotema.animate().scaleX(1F).scaleY(1F).setStartDelay((long)(1.5F*400)).setInterpolator(new DecelerateInterpolator()).translationX(0F).alpha(1F).setDuration(800).start();
        iapps.animate().scaleX(1F).scaleY(1F).setStartDelay((long)(1.75F*400)).setInterpolator(new DecelerateInterpolator()).translationX(0F).alpha(1F).setDuration(800).start();
        tapp.animate().setStartDelay((long)(2F*400)).setInterpolator(new DecelerateInterpolator()).translationX(0F).alpha(1F).setDuration(800).withEndAction(new Runnable(){
            public void run() {
                compruebaActualizacion();
                muestraReview();
            }
        });

    }
    /**
     * Asks the review service for a review flow and launches it if the request succeeds; the
     * service decides whether the dialog appears, and the outcome is not used.
     */
    private void muestraReview() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // Nothing to do when the flow finishes
                });
            }
        });
    }

    /**
     * Registers the install-state listener before asking for update info, so that a flexible
     * download started from here reports DOWNLOADED and FAILED back. Only a flexible update is
     * requested.
     */
    private void compruebaActualizacion() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(listener);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                requestUpdate(appUpdateInfo);
            }
        });
    }


    private void requestUpdate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, MY_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts to two install states: a finished download offers a restart, and a failure shows a
     * toast. Other states are ignored.
     */
    final InstallStateUpdatedListener listener = state -> {

        switch (state.installStatus()) {
            case InstallStatus.DOWNLOADED:
                notifyUserToUpdate();
                break;
            case InstallStatus.FAILED:
                Toast.makeText(MainActivity.this, "Failed to Install an Update…", Toast.LENGTH_LONG).show();
                break;
        }
    };

    private void notifyUserToUpdate() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "An update has just been downloaded… Restart?", Snackbar.LENGTH_INDEFINITE);
        // completeUpdate installs the downloaded update, which restarts the app.
        snackbar.setAction("RESTART", view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();
    }


    /**
     * Picks the light or dark colour resources from TEMA and applies them to icons, labels,
     * selectors and system bars. t2 differs from t only in the dark theme, where icons and the
     * switch use a separate colour. It also recomputes W for the current orientation.
     */
    private void aplicaTema() {


        int b=(TEMA)?R.color.basebg_o:R.color.basebg;
        int t=(TEMA)?R.color.tcolor_o:R.color.tcolor;
        int t2=(TEMA)?R.color.tcolor_o_b3:R.color.tcolor;

        if (TEMA){
            sel_carpetas.setBackground(new GD().sel(getApplicationContext(),"#424242"));
            sel_papelera.setBackground(new GD().sel(getApplicationContext(),"#424242"));
        } else {
            sel_carpetas.setBackground(new GD().sel(getApplicationContext(),"#EEEEEE"));
            sel_papelera.setBackground(new GD().sel(getApplicationContext(),"#EEEEEE"));
        }

        icarpetas.setColorFilter(getResources().getColor(t2), PorterDuff.Mode.MULTIPLY);
        ipapelera.setColorFilter(getResources().getColor(t2), PorterDuff.Mode.MULTIPLY);
        tcarpetas.setTextColor(getResources().getColor(t));
        tpapelera.setTextColor(getResources().getColor(t));


        icoshare.setColorFilter(getResources().getColor(t2), PorterDuff.Mode.MULTIPLY);
        icotema.setColorFilter(getResources().getColor(t2), PorterDuff.Mode.MULTIPLY);
        icoconfig.setColorFilter(getResources().getColor(t2), PorterDuff.Mode.MULTIPLY);
        iapps.setColorFilter(getResources().getColor(t2), PorterDuff.Mode.MULTIPLY);
        tapp.setTextColor(getResources().getColor(t));
        siniciar.setTextColor(getResources().getColor(t2));
        // Setting the listener again on each theme change replaces the previous one, so the
        // "encender" preference is written once per toggle.
        siniciar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new SPref().putBoolean(getApplicationContext(),"encender",isChecked);
            }
        });
        // These views exist only while the policy block was set up in onCreate, so touching them
        // otherwise would dereference null.
        if(mostrarPolitica){
            tema.setTextColor(getResources().getColor(t));
            tpolitica.setTextColor(getResources().getColor(t));
            tema.setBackground(new GD().lguia(getApplicationContext()));
        }
        tbienvenido.setTextColor(getResources().getColor(t));
        tbienvenidoexplicacion.setTextColor(getResources().getColor(t));


        no_hay_mas_imagenes.setTextColor(getResources().getColor(t));
        te_gusta_andropper.setTextColor(getResources().getColor(t));
        sel_contador.setTextColor(getResources().getColor(t));
        sel_tamano.setTextColor(getResources().getColor(t));
        sel_nombref.setTextColor(getResources().getColor(t));


        W =new DameWH().getWidth(getApplicationContext());
        if (getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE){
            W/=2;
            W-=new DameDP().dp(32);
        }


        getWindow().getDecorView().setBackgroundColor(getResources().getColor(b));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The light theme asks for dark status and navigation bar icons; the dark theme clears the
        // flags.
        if(!TEMA) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }else{
            getWindow().getDecorView().setSystemUiVisibility(0);

        }
        // Light-status-bar icons need API 23, so a light bar colour is applied only from API 23,
        // while the dark colour is applied on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || TEMA) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, b));
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, b));
        }
    }


    /**
     * With no fragment in either container and a non-empty trash, back opens an exit dialog that
     * can open the trash or finish the activity. In every other case back pops the fragment or
     * leaves normally.
     */
    @Override
    public void onBackPressed() {
        if(fr1.getChildCount()+fr2.getChildCount()==0 && listaPapelera.size()>0){
            frSalir = new FrSalir();
            frSalir.setMyCustomListener(new FrSalir.CustomListener() {
                public void onMyCustomAction(String eventName) {
                    if (eventName.equals("papelera")){
                        MainActivity.this.sel_papelera.callOnClick();
                    }else if (eventName.equals("salir")) {
                        finish();
                    }
                }
            });
            frSalir.show(getSupportFragmentManager(), "salir");
        }else{
            super.onBackPressed();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bcompartir:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.sharemsg));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            case R.id.bgusta:
                // Opens the store app's page for this package and falls back to the web page when
                // no app handles the market scheme.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.bpolitica:
                // Saving false makes later launches skip the policy block and start the intro from
                // onCreate.
                new SPref().putBoolean(getApplicationContext(),"politica",false);
                animarEntrada(true);
                MCE();
                break;
            case R.id.iapps:
                frIapps = new FrIapps();
                frIapps.show(getSupportFragmentManager(), "iapps");
                break;
            // Sharing acts on the top card, so it needs at least one card. FrShare receives the
            // card count under "n", and both actions build the image's MediaStore URI from the
            // card id.
            case R.id.icoshare:
                if (cardList.size()==0){
                    Toast.makeText(this, getResources().getString(R.string.espera), Toast.LENGTH_SHORT).show();
                }else{
                    frShare = new FrShare();
                    Bundle b=new Bundle();
                    b.putInt("n",cardList.size());
                    frShare.setArguments(b);
                    frShare.setMyCustomListener(new FrShare.CustomListener() {
                        @Override
                        public void onMyCustomAction(String action) {
                            if(action.equals("abrir_imagen")){
                                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(cardList.get(0).id).build();
                                Intent i=new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(i);
                            }else if(action.equals("compartir_imagen")){
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT,  getResources().getString(R.string.compartirda_con_andropper));
                                sendIntent.putExtra(Intent.EXTRA_STREAM, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(cardList.get(0).id).build());
                                sendIntent.setType("image/*");
                                // The read grant lets the receiving app open the content URI
                                // without holding its own media permission.
                                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
                            }

                        }
                    });
                    frShare.show(getSupportFragmentManager(), "share");
                }
                break;
            case R.id.icotema:
                // Toggles from the stored preference rather than from TEMA, then saves and applies
                // the result.
                boolean temaOscuro=!new SPref().getBooleanDefTrue(getApplicationContext(),"temaOscuro");
                new SPref().putBoolean(getApplicationContext(),"temaOscuro",temaOscuro);
                TEMA=temaOscuro;
                aplicaTema();
                break;
            case R.id.yes:
                // Button presses act only when the tags of both buttons read "idle". true selects
                // the button path: the label shows and the slide waits 400 ms.
                if(yes.getTag().toString().equals("idle") && no.getTag().toString().equals("idle")){
                    topCardRight(true);
                }
                break;
            case R.id.no:
                if(yes.getTag().toString().equals("idle") && no.getTag().toString().equals("idle")){
                    topCardLeft(true);
                }
                break;
            case R.id.sel_carpetas:
                frSelector = new FrSelector();
                frSelector.setEnterTransition(new Fade());
                frSelector.setExitTransition(new Fade());
                getSupportFragmentManager().beginTransaction().add(R.id.fragment, frSelector, "selector").addToBackStack(null).commit();
                break;
            case R.id.sel_papelera:
                // The trash screen opens only when there is something in it.
                if (listaPapelera.size()>0){
                    frPapelera = new FrPapelera();
                    frPapelera.setEnterTransition(new Fade());
                    frPapelera.setExitTransition(new Fade());
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment, frPapelera, "papelera").addToBackStack(null).commit();
                }
                break;
            case R.id.tpolitica:
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/privacy.html"));
                startActivity(i);
                break;
        }
    }

    /**
     * Updates the consent status and shows the consent form if it is required; once the form is
     * done, the ad SDK starts if ads may be requested. The check after the call uses the consent
     * stored from earlier sessions, so a returning user gets ads without waiting for the update.
     */
    private void MCE() {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                }
        );
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first caller continues, even when the
        // direct path in MCE and the consent callback both arrive.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // The SDK is initialised on a background thread, and the ad load goes back to the UI
        // thread because it touches the banner view.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Initialize the Google Mobile Ads SDK.
                        MobileAds.initialize(getApplicationContext());
                        // Load an ad from ad networks.
                        runOnUiThread(() -> CargaPublicidad(true));
                    }
                })
                .start();
    }

    private MainActivity.CardObject createSampleCardObject(String path_absoluto, String path_relativo, long tamano, String id, String mime) {
        MainActivity.CardObject obj = new MainActivity.CardObject();
        obj.path_absoluto = path_absoluto;
        obj.path_relativo = path_relativo;
        obj.tamano= tamano;
        obj.id=id;
        obj.mime=mime;
        return obj;
    }

    /**
     * Inflates n empty card views at container positions index to index+n-1, each as tall as
     * mScreenHeight and with rounded corners. Each starts below the screen at half scale, which
     * renderCards animates to full size. Its holder goes in the view tag with data left null,
     * which marks it as not yet bound.
     */
    private void addCards(int index, int n){
        for (int i = 0; i < n; ++i) {
            RelativeLayout imgprov=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.card_item, scContainer, false);
            imgprov.getLayoutParams().height=(int)mScreenHeight;

            // para las esquinas redondeadas
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.TRANSPARENT); // Color de fondo transparente
            gradientDrawable.setCornerRadius(new DameDP().dp(16)); // Radio de las esquinas redondeadas
            imgprov.setBackground(gradientDrawable);
            imgprov.setClipToOutline(true); // Asegurarse de que las esquinas están recortadas

            // Children later in the container are drawn on top, so the last child is the top card.
            scContainer.addView(imgprov, index+i);

            imgprov.setTranslationY(mScreenHeight +200F);
            imgprov.setScaleX(0.5F);
            imgprov.setScaleY(0.5F);
            imgprov.setAlpha(1F);
            CardViewHolder viewHolder = new CardViewHolder(imgprov);
            imgprov.setTag(viewHolder);
        }
    }

    /**
     * Creates cards for up to two more images, starting at contadorTotal. The new views go in just
     * below the current top view: for example, with one card left, addIndex is 0 and the new views
     * take positions 0 and 1, leaving the old top view last.
     */
    private void loadMoreCards() {
        ArrayList<MainActivity.CardObject> newCards = new ArrayList<MainActivity.CardObject>();
        int i=0;
        for (i = 0; i < 2 && contadorTotal + i < Qimages.listaImagenes.size(); i++) {
            ListaImagenes item = Qimages.listaImagenes.get(contadorTotal + i);
            newCards.add(createSampleCardObject(item.getPathAbsoluto(), item.getPathRelativo(),item.getTamano(),item.getId(),item.getMime()));
            Log.d("kkkkkkkkk","----------- "+item.getPathAbsoluto());
        }
        contadorTotal+=i;
        int addIndex = cardList.size() - 1;
        cardList.addAll(newCards);
        addCards(addIndex, newCards.size());
    }


    /**
     * Updates the counter, name and size of the top card, then walks the container from its last
     * child (the top card) downwards for MAX_RENDERED_COUNT views. The top view gets the swipe
     * listener and full scale, and the second shrinks to 0.95. An unbound view takes the card at
     * the same depth in cardList; a view that is already bound stores its path as "last".
     */
    private void renderCards(){
        if (cardList.size()==0) return;

        if(Qimages.listaImagenes.size()<MAX_RENDERED_COUNT){
            MAX_RENDERED_COUNT=Qimages.listaImagenes.size();
        }else  MAX_RENDERED_COUNT=2;

        int total= Qimages.listaImagenes.size()+Qimages.AJUSTE;
        // Counts one more card shown on each call. With an AJUSTE of 0 and 10 images, the third
        // call shows 3, the "de" string and 10.
        int contador= ++contadorParcial+Qimages.AJUSTE;
        sel_contador.setText(contador+" "+getString(R.string.de)+" "+total);
        sel_nombref.setText(cardList.get(0).path_relativo);
        String tam="";
        // Sizes below one million bytes are shown in kB, for example 350000 gives "350 kB"; larger
        // ones use two decimals, for example 2500000 gives "2.50 MB".
        if(cardList.get(0).tamano/1000F/1000F<1F){
            tam=String.format("%.0f", cardList.get(0).tamano/1000F).replace(",",".")+" kB";
        }else{
            tam=String.format("%.2f", cardList.get(0).tamano/1000F/1000F).replace(",",".")+" MB";
        }
        sel_tamano.setText(tam);

        int nCard = -1;
        View v;
        // On the pass where i reaches the child count, the index is -1; getChildAt then returns
        // null and the method returns.
        for(int i = 0; i <= scContainer.getChildCount(); ++i) {
            ++nCard;
            if (nCard >= MAX_RENDERED_COUNT) {
                return;
            }
            v = scContainer.getChildAt(scContainer.getChildCount() - i-1);
            if(v==null) return;
            MainActivity.CardViewHolder viewHolder = (MainActivity.CardViewHolder) v.getTag();

            if (nCard == 0) {
                currentTopView = v;
                v.setOnTouchListener(new SwipeViewOnTouchListener());
            }

            if (nCard == 0) {
                v.setAlpha(1F);
                v.setTranslationY(0F);
                v.animate().scaleX(1F).scaleY(1F).setInterpolator(new DecelerateInterpolator());
            } else if(nCard==1){
                v.setAlpha(1F);
                v.setTranslationY(0F);
                v.animate().scaleX(0.95F).scaleY(0.95F).setInterpolator(new DecelerateInterpolator());
            }


            if (viewHolder.data == null) {
                viewHolder.data = cardList.get(i);
                // A GIF is shown by loading its file path into the card's WebView; the WebView
                // also gets the swipe listener, and the listener moves the parent card.
                if (viewHolder.data.mime.equals("image/gif")) {
                    // GIF
                    viewHolder.webView.setVisibility(View.VISIBLE);
                    viewHolder.imageView.setVisibility(View.GONE);

                    viewHolder.webView.setOnTouchListener(new SwipeViewOnTouchListener());
                    viewHolder.webView.getSettings().setJavaScriptEnabled(true);
                    viewHolder.webView.getSettings().setLoadWithOverviewMode(true);
                    viewHolder.webView.getSettings().setUseWideViewPort(true);
                    viewHolder.webView.getSettings().setAllowFileAccess(true);
                    viewHolder.webView.loadUrl(viewHolder.data.path_absoluto);

                    controles.setVisibility(View.VISIBLE);
                    espera.setVisibility(View.GONE);
                    sel_papelera.setVisibility(View.VISIBLE);
                    sel_carpetas.setVisibility(View.VISIBLE);
                    selector.setVisibility(View.VISIBLE);


                    // The hints fragment is added once per activity instance, and only while the
                    // "indicaciones" preference is true.
                    if(new SPref().getBooleanDefTrue(getApplicationContext(),"indicaciones")&& frIndicaciones==null){
                        frIndicaciones = new FrIndicaciones();
                        getSupportFragmentManager().beginTransaction().add(R.id.fragmenttotal, frIndicaciones, "indicaciones").addToBackStack(null).commit();
                    }

                } else {
                    // IMAGENES
                    CargaImagen cargaImagen = new CargaImagen(new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) {
                            viewHolder.imageView.setVisibility(View.VISIBLE);
                            viewHolder.webView.setVisibility(View.GONE);

                            controles.setVisibility(View.VISIBLE);
                            espera.setVisibility(View.GONE);
                            sel_papelera.setVisibility(View.VISIBLE);
                            sel_carpetas.setVisibility(View.VISIBLE);
                            selector.setVisibility(View.VISIBLE);

                            if (new SPref().getBooleanDefTrue(getApplicationContext(), "indicaciones") && frIndicaciones == null) {
                                frIndicaciones = new FrIndicaciones();
                                getSupportFragmentManager().beginTransaction().add(R.id.fragmenttotal, frIndicaciones, "indicaciones").addToBackStack(null).commit();
                            }
                        }

                    }, viewHolder.data.path_absoluto, viewHolder.imageView, mScreenWidth, mScreenHeight, true, viewHolder.data.mime, false);
                    // Decoding of still images runs on the serial executor, so the two card images
                    // load one after the other; the callback reveals the image and the controls.
                    cargaImagen.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
            }else{
                new SPref().putString(getApplicationContext(),"last",viewHolder.data.path_absoluto);
            }
        }
    }

    /**
     * Removes the top view and card, refills the stack when MAX_RENDERED_COUNT or fewer cards
     * remain, and renders the next card. perform is true after a button animation has finished (no
     * delay); after a drag release the delay is 100 ms while the slide is still running.
     */
    private void removeTopCard(boolean perform){
        int delay=(perform)?0:100;
        currentTopView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scContainer.removeView(currentTopView);
                cardList.remove(0);
                if(cardList.size()<=MAX_RENDERED_COUNT) loadMoreCards();
                renderCards();
            }
        }, delay);
    }

    /**
     * Opens the trash fragment and, after 500 ms, hides the trash label, returns the card to its
     * place and shows the buttons again.
     */
    private void topCardPapelera(View v) {
        frPapelera = new FrPapelera();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, frPapelera, "papelera").addToBackStack(null).commit();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                card_papelera.setVisibility(View.GONE);

                v.setTranslationX(0F);
                v.setTranslationY(0F);
                v.setRotation(0F);

                topCardPapeleraOff();
            }
        }, 500);
    }
    /**
     * Opens the folder selector in the same way, then resets the card and shows the buttons again
     * after 500 ms.
     */
    private void topCardCarpetas(View v) {
        frSelector = new FrSelector();
        frSelector.setEnterTransition(new Fade());
        frSelector.setExitTransition(new Fade());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, frSelector, "selector").addToBackStack(null).commit();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                card_carpetas.setVisibility(View.GONE);

                v.setTranslationX(0F);
                v.setTranslationY(0F);
                v.setRotation(0F);

                topCardCarpetasOff();
            }
        }, 500);
    }

    /**
     * Deletes the MediaStore image whose file path matches; nothing happens when no row matches.
     */
    public void deleteImageByPath(Context context, String imagePath) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = getImageUriFromPath(context, imagePath);
        if (uri != null) {
            contentResolver.delete(uri, null, null);
        }
    }

    /**
     * Looks up the _ID of the image whose DATA column equals the path and builds its content URI,
     * or returns null when there is no match. The cursor is closed on both paths.
     */
    private Uri getImageUriFromPath(Context context, String imagePath) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Images.Media._ID };
        String selection = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = new String[] { imagePath };
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int imageId = cursor.getInt(columnIndex);
            cursor.close();
            return ContentUris.withAppendedId(uri, imageId);
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 666 is the code of the delete request in borrar. Only a confirmed request clears the
            // trash: it is saved empty, back pops the trash fragment, and then the final fragment
            // is added. A cancelled request leaves the list as it was.
            case 666:
                  if (resultCode == Activity.RESULT_OK) {
                      listaPapelera.clear();
                      guardaPapelera();
                      tpapelera.setText(getResources().getString(R.string.vacia));

                      frFin = new FrFin();
                      frFin.setEnterTransition(new Fade());
                      frFin.setExitTransition(new Fade());
                      onBackPressed();
                      getSupportFragmentManager().beginTransaction().add(R.id.fragment, frFin, "fin").addToBackStack(null).commit();

                  }
                  break;
        }
    }

    /**
     * Deletes every image in the trash. From API 30 the system asks the user and answers through
     * onActivityResult 666. Earlier versions delete directly, logging each failure and going on,
     * then finish as a confirmed request does.
     */
    private void borrar(){
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < listaPapelera.size(); i++) {
            // Relies on each trash entry having kept the URI found when it was added; an entry
            // without one gives a null in the list.
            uris.add(listaPapelera.get(i).getUri());
        }
        ContentResolver contentResolver = getContentResolver();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent pi = MediaStore.createDeleteRequest(contentResolver, uris);
            try {
                startIntentSenderForResult(pi.getIntentSender(), 666, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }else{
            for (Uri uri : uris) {
                try {
                    contentResolver.delete(uri, null, null);

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            // Calling the result handler directly lets the older path end the same way a confirmed
            // system request does.
            onActivityResult(666, Activity.RESULT_OK, null);
        }

    }

    /**
     * When contadorParcial equals the image count, the card being acted on is the last one, so the
     * end panel replaces the controls and the "last" preference is cleared.
     */
    private void compruebaFin(){
        if (contadorParcial==Qimages.listaImagenes.size()){
            tegusta.setVisibility(View.VISIBLE);
            selector.setVisibility(View.INVISIBLE);
            controles.setVisibility(View.GONE);
            new SPref().putString(getApplicationContext(), "last", null);
        }
    }
    /**
     * Marks the top card for deletion: the card is added to the trash with its MediaStore URI,
     * size and path, the trash label is refreshed, and the card slides off to the left. The button
     * path (rueda true) shows the delete label, waits 400 ms and removes the card after the slide;
     * a drag release removes it 100 ms later while the slide runs.
     */
    private void topCardLeft(boolean rueda) {
        if(ACTUANDO) return;
        ACTUANDO=true;
        compruebaFin();
        listaPapelera.add(new ListaPapelera(getImageUriFromPath(getApplicationContext(),cardList.get(0).path_absoluto),cardList.get(0).tamano, cardList.get(0).path_absoluto));

        String s="";
        Float unidades=0F;
        for(int i=0;i<listaPapelera.size();i++){
            unidades+=listaPapelera.get(i).getTamano();
        }
        if(unidades<1F){
            s=String.format("%.0f", unidades/1000F/1000F).replace(",",".")+" kB";
        }else{
            s=String.format("%.2f", unidades/1000F/1000F).replace(",",".")+" MB";
        }

        tpapelera.setText(listaPapelera.size()+"  ("+s+")");
        topCardLeftOn();
        int delay;
        if (rueda) {
            // The last child is the top card, so this label belongs to the card being deleted.
            card_borrar=scContainer.getChildAt(scContainer.getChildCount() - 1).findViewById(R.id.card_borrar);
            card_borrar.setVisibility(View.VISIBLE);
            delay=400;
        } else {
            delay=0;
        }
        currentTopView.animate().setStartDelay(delay).translationX(-MainActivity.mScreenWidth).setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
            public void run() {
                if (rueda) removeTopCard(true);
                topCardLeftOff();
            }
        });
        if (!rueda) removeTopCard(false);
    }

    /**
     * Looks up a URI with getUriFromDisplayName and deletes it, matching the DATA column against
     * the given string. It returns true when delete throws nothing and false otherwise.
     */
    public boolean deleteFileUsingDisplayName(Context context, String displayName) {
        Uri uri = getUriFromDisplayName(context, displayName);
        if (uri != null) {
            ContentResolver resolver = context.getContentResolver();
            String selection = MediaStore.MediaColumns.DATA + "=?";
            String[] selectionArgs = new String[]{displayName};
            try {
                resolver.delete(uri, selection, selectionArgs);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Despite the parameter name, this matches the DATA column with LIKE, so the argument is a
     * path or a pattern. It shows the found id, or "null", in a toast.
     */
    public Uri getUriFromDisplayName(Context context, String displayName) {
        String[] projection = { MediaStore.Images.Media._ID };
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.DATA + " LIKE ?",
                new String[]{displayName}, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
            cursor.close();
            Toast.makeText(context, Long.toString(id), Toast.LENGTH_SHORT).show();
            return Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + id);
        }else{
            cursor.close();
            Toast.makeText(context, "null", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Deletes through a system confirmation on API 30 and up. On API 29 it deletes directly and,
     * on a RecoverableSecurityException, launches the user action that grants access; URIs after
     * the failing one are not deleted in that pass. Older versions delete directly.
     */
    public void delete(Activity activity, Uri[] uris, int code_request) throws SecurityException, IntentSender.SendIntentException, IllegalArgumentException {
        ContentResolver contentResolver = activity.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            List<Uri> imagesToDelete = new ArrayList<>();
            Collections.addAll(imagesToDelete, uris);
            PendingIntent pendingIntent = MediaStore.createDeleteRequest(contentResolver, imagesToDelete);
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), code_request, null, 0, 0, 0, null);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            try {
                for (Uri uri : uris) {
                    contentResolver.delete(uri, null, null);
                }
            }catch (RecoverableSecurityException e) {
                activity.startIntentSenderForResult(e.getUserAction().getActionIntent().getIntentSender(), code_request, null, 0, 0, 0, null);
            }
        } else {
            for (Uri uri : uris) {
                contentResolver.delete(uri, null, null);
            }
        }
    }

    /**
     * Keeps the top card: there is no trash change, and the card slides off to the right. Apart
     * from that it follows the same ACTUANDO guard, label delay and removal timing as topCardLeft.
     */
    private void topCardRight(boolean rueda) {
        if (ACTUANDO) return;
        ACTUANDO = true;
        compruebaFin();
        topCardRightOn();
        int delay;
        if (rueda) {
            card_mantener=scContainer.getChildAt(scContainer.getChildCount() - 1).findViewById(R.id.card_mantener);
            card_mantener.setVisibility(View.VISIBLE);
            delay=400;
        } else {
            delay=0;
        }

        currentTopView.animate().setStartDelay(delay).translationX(MainActivity.mScreenWidth).setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
            public void run() {
                if (rueda) removeTopCard(true);
                topCardRightOff();
            }
        });
        if (!rueda) removeTopCard(false);
    }

    private void topCardPapeleraOn() {
        no.setVisibility(View.GONE);
        yes.setVisibility(View.GONE);
    }
    /**
     * Shows both buttons again after a trash or folder gesture has hidden them.
     */
    private void topCardPapeleraOff() {
        no.setVisibility(View.VISIBLE);
        yes.setVisibility(View.VISIBLE);
    }
    private void topCardCarpetasOn() {
        no.setVisibility(View.GONE);
        yes.setVisibility(View.GONE);
    }

    private void topCardCarpetasOff() {
        no.setVisibility(View.VISIBLE);
        yes.setVisibility(View.VISIBLE);
    }

    /**
     * The On helpers give a button its pressed look while a swipe points its way; the Off helpers
     * restore the look and also clear ACTUANDO.
     */
    private void topCardLeftOn() {
        no.setBackground(new GD().botonNoP(getApplicationContext(), no));
    }
    private void topCardRightOn() {
        yes.setBackground(new GD().botonYesP(getApplicationContext(), yes));
    }

    private void topCardLeftOff() {
        no.setBackground(new GD().botonNo(getApplicationContext(), no));
        ACTUANDO=false;
    }

    private void topCardRightOff() {
        yes.setBackground(new GD().botonYes(getApplicationContext(), yes));
        ACTUANDO=false;
    }


    /**
     * Animates a card back to its resting position with no offset or rotation; a null view is
     * ignored.
     */
    private void snapback(View v){
        if (v==null) return;
        v.animate().translationX(0F).translationY(0F).rotation(0F).setInterpolator(new DecelerateInterpolator());
    }

    private void topCardClicked(){
    }




    /**
     * Moves the card under a one-finger drag and, from the accumulated offset, chooses which
     * overlay label shows. On release it either triggers keep or delete or springs the card back.
     * A second finger switches to the zoom view. Each instance keeps its own drag totals.
     */
    class SwipeViewOnTouchListener implements View.OnTouchListener {
        private float mLastTouchX = 0f;
        private float mLastTouchY = 0f;
        private float dx = 0f, dy = 0f;
        private boolean isClick = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false while a card action runs means the gesture is not consumed, so
            // nothing moves until ACTUANDO clears.
            if(ACTUANDO) return false;
            View view = v;

            // the WebView of a GIF card moves its parent card
            if ((v.getTag() != null)&&(v.getTag().toString().equals("webview"))) {
                view=(View) v.getParent();
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // While zoom is set, the gesture belongs to the zoom view and the card stays
                    // where it is.
                    if (zoom==true){
                        zoomableImageView.dispatchTouchEvent(event);
                        return false;
                    }
                    // The labels are read from the touched card, so the move and release logic
                    // below always acts on the card being dragged.
                    card_carpetas=view.findViewById(R.id.card_carpetas);
                    card_papelera=view.findViewById(R.id.card_papelera);
                    card_mantener=view.findViewById(R.id.card_mantener);
                    card_borrar=view.findViewById(R.id.card_borrar);

                    // use the raw coordinates, relative offsets break the rotation
                    final float x = event.getRawX();
                    final float y = event.getRawY();

                    // save the x,y values of the where the screen was touched
                    mLastTouchX = x;
                    mLastTouchY = y;

                    // save the ID
                    final int pointerIndex = event.getActionIndex();
                    mActivePointerId = event.getPointerId(pointerIndex);
                    isClick = true;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (zoom){
                        zoomableImageView.dispatchTouchEvent(event);
                        return false;
                    }

                    final float xx = event.getRawX();
                    final float yy = event.getRawY();

                    final float _dx = xx - mLastTouchX;
                    final float _dy = yy - mLastTouchY;
                    // dx and dy add up the steps since ACTION_DOWN, so they hold the total drag
                    // and not only the last step.
                    dx += _dx;
                    dy += _dy;
                    // 12 px is the dead zone. At 12 or more to the right the keep label shows and
                    // any other label is cleared; at 12 or more to the left the delete label
                    // shows; in between, every label is hidden.
                    if (dx>=12){
                        if (card_mantener.getVisibility()!=View.VISIBLE){
                            if (card_borrar.getVisibility()==View.VISIBLE){
                                card_borrar.setVisibility(View.GONE);
                                topCardLeftOff();
                            }
                            if (card_papelera.getVisibility()==View.VISIBLE){
                                card_papelera.setVisibility(View.GONE);
                                topCardPapeleraOff();
                            }
                            if (card_carpetas.getVisibility()==View.VISIBLE){
                                card_carpetas.setVisibility(View.GONE);
                                topCardCarpetasOff();
                            }
                            card_mantener.setVisibility(View.VISIBLE);
                            topCardRightOn();
                        }
                    }else if(dx<=-12){
                        if (card_borrar.getVisibility()!=View.VISIBLE){
                            if (card_mantener.getVisibility()==View.VISIBLE){
                                card_mantener.setVisibility(View.GONE);
                                topCardRightOff();
                            }
                            if (card_papelera.getVisibility()==View.VISIBLE){
                                card_papelera.setVisibility(View.GONE);
                                topCardPapeleraOff();
                            }
                            if (card_carpetas.getVisibility()==View.VISIBLE){
                                card_carpetas.setVisibility(View.GONE);
                                topCardCarpetasOff();
                            }
                            card_borrar.setVisibility(View.VISIBLE);
                            topCardLeftOn();
                        }
                    }else{
                        if (card_borrar.getVisibility()==View.VISIBLE){
                            card_borrar.setVisibility(View.GONE);
                            topCardLeftOff();
                        }
                        if (card_mantener.getVisibility()==View.VISIBLE){
                            card_mantener.setVisibility(View.GONE);
                            topCardRightOff();
                        }
                        if (card_papelera.getVisibility()==View.VISIBLE){
                            card_papelera.setVisibility(View.GONE);
                            topCardPapeleraOff();
                        }
                        if (card_carpetas.getVisibility()==View.VISIBLE){
                            card_carpetas.setVisibility(View.GONE);
                            topCardCarpetasOff();
                        }
                    }

                    // Once the drag passes the system touch slop in either axis, the gesture no
                    // longer counts as a tap.
                    if (Math.abs(dx) > viewConfig.getScaledTouchSlop() || Math.abs(dy) > viewConfig.getScaledTouchSlop()) {
                        isClick = false;
                    }

                    view.setTranslationX(dx);
                    view.setTranslationY(dy);
                    // Rotation grows with the horizontal drag. With a width of 1080 and dx = 270
                    // it is 270/1080 × -40 = -10°; a left drag flips the sign to +10°.
                    float rotation = Math.abs(dx) / mScreenWidth * MAX_ROTATION_AMOUNT;
                    if (dx<0) {
                        rotation *= -1F;
                    }
                    view.setRotation(rotation);

                    // remember this touch position for the next move event
                    mLastTouchX = xx;
                    mLastTouchY = yy;

                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Lifting the fingers ends the zoom: the card container comes back and the
                    // controls show again.
                    if (zoom){
                        scContainer.setAlpha(1F);
                        zoomableImageView.setVisibility(View.GONE);
                        zoom=false;
                        controles.setVisibility(View.VISIBLE);
                        return false;
                    }
                    // The release is checked in order: a tap, no label showing (spring back), no
                    // horizontal move, the delete label (delete), the keep label (keep). Each
                    // release then resets the totals for the next gesture.
                    if (Math.abs(dx) <= viewConfig.getScaledTouchSlop() && Math.abs(dy) <= viewConfig.getScaledTouchSlop() && isClick) {
                        topCardClicked();
                    } else if ((card_borrar.getVisibility()!=View.VISIBLE)&&(card_mantener.getVisibility()!=View.VISIBLE) && (card_papelera.getVisibility()!=View.VISIBLE) &&(card_carpetas.getVisibility()!=View.VISIBLE)) {
                        view.animate().translationX(0F).translationY(0F).rotation(0F).start();
                    } else if (Math.abs(dx) <= viewConfig.getScaledTouchSlop()*TOUCH_SLOP_SCALE_FACTOR_X) {
                        snapback(view);
                    } else if (card_borrar.getVisibility()==View.VISIBLE) {
                        topCardLeft(false);
                    } else if (card_mantener.getVisibility()==View.VISIBLE) {
                        topCardRight(false);
                    } else {
                        view.animate().translationX(0F).translationY(0F).rotation(0F).start();
                    }

                    dx=dy=0;

                    mLastTouchY=mLastTouchX=0;
                    mActivePointerId = INVALID_POINTER_ID;

                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A second finger switches to zoom: the top card's image is loaded into
                    // zoomableImageView, which replaces the card container once decoding finishes.
                    zoom=true;
                    zoomableImageView.dispatchTouchEvent(event);

                    CargaImagen cargaImagen = new CargaImagen(new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) {
                            zoomableImageView.setVisibility(View.VISIBLE);
                            scContainer.setAlpha(0F);
                        }

                    },cardList.get(0).path_absoluto, zoomableImageView, mScreenWidth, mScreenHeight, true,cardList.get(0).mime, false);
                    cargaImagen.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    controles.setVisibility(View.GONE);
                    break;
                }
            }

            return true;
        }
    }


    /**
     * Data for one card: absolute and relative path, size in bytes as shown by renderCards,
     * MediaStore id (used in content URIs) and MIME type (which chooses between the WebView and
     * the ImageView).
     */
    class CardObject {
        public String path_absoluto;
        public String path_relativo;
        public long tamano;
        public String id;
        public String mime;
    }

    /**
     * Stored in each card view's tag. data stays null until renderCards binds the view, and that
     * null check stops the image from being loaded a second time.
     */
    static class CardViewHolder {
        public CardObject data;
        public ImageView imageView;
        public TextView textView;
        public WebView webView;
        public CardViewHolder(View v) {
            imageView = v.findViewById(R.id.card_image);
            textView = v.findViewById(R.id.card_text);
            webView = v.findViewById(R.id.web_view);

        }
    }
}
