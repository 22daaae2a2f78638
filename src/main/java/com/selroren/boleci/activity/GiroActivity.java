/*
 * Shows giro or resi records, chosen by the GiroType extra. They appear first as a list fragment
 * and then, once a record is picked, as a detail fragment in the same holder. The static state
 * string names the current screen and drives both fragmentHandler, which swaps fragments, and
 * backfunc, which steps detail back to list or finishes. The list callbacks copy the picked record
 * into fields that fragmentHandler packs into the detail arguments. In detail mode the screenshot
 * button saves the detail view as an image named after no_invoice, then opens it.
 */
package com.selroren.boleci.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selroren.boleci.R;
import com.selroren.boleci.fragment.GiroListFragment;
import com.selroren.boleci.fragment.POViewGiroFragment;
import com.selroren.boleci.fragment.POViewResiFragment;
import com.selroren.boleci.storage.GiroStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class GiroActivity extends AppCompatActivity implements GiroListFragment.giroListFragmentInterface{
	/**
	 * Intent extra key whose value must be a GiroType; a missing extra gives null, and initUI's
	 * switch on it then throws NullPointerException.
	 */
	public static final String GIRO_TYPE_KEY = "giro_type";
	private GiroStorage giroStorage;
	private GiroType giroType;
	private ImageButton backButton;
	/**
	 * Static, so it refers to this activity's view. It is cleared when the activity is destroyed.
	 */
	public static ImageButton refreshButton;
	private Button screenShoot;

	/**
	 * These fields hold the most recently picked record and stay null until a list callback fills
	 * them; fragmentHandler and saveBitmap read them.
	 */
	private String orderId;
	private String buyerName;
	private String buyerPhone;
	private String buyerEmail;
	private String buyerAddress;
	private String createdDate;

	private String status;
	private String totalPrice;

	private String no_invoice;
	private String no_giro;
	private String jatuh_tempo;
	private String nama_pengirim;
	private String bank_issue;
	private String jumlah;
	private String giro_image;
	private String no_resi;
	private String ekspedisi;
	private String telp_ekspedisi;
	private String estimasi;
	private String ongkir;
	private String resi_image;
	/**
	 * Static, so it is shared by every instance of this activity; initUI resets it on each
	 * creation.
	 */
	private static String state;

	/**
	 * Each fragment is created once per activity and reused: the list is hidden and shown again,
	 * while a detail fragment is removed on back and re-added on the next pick.
	 */
	GiroListFragment giroListFragment = new GiroListFragment();
    POViewGiroFragment poInputGiroFragment = new POViewGiroFragment();;
    POViewResiFragment poInputResiFragment = new POViewResiFragment();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run before initControl, since the listeners attach to the views initUI looks
		// up.
		setContentView(R.layout.activity_giro);
		initUI();
		initControl();
	}

	@Override
	public void onBackPressed() {
		backfunc();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared static only if it still points to this activity's button, so a newer
		// instance that already replaced it keeps its reference.
		if (refreshButton == findViewById(R.id.Giro_btn_refresh)) {
			refreshButton = null;
		}
		super.onDestroy();
	}

	private void initUI() {
		backButton = (ImageButton) findViewById(R.id.GiroActivityBackBtn);
		refreshButton = (ImageButton) findViewById(R.id.Giro_btn_refresh);
		screenShoot = (Button) findViewById(R.id.GiroScreenshot);
		TextView titleGiro = (TextView) findViewById(R.id.requestGiroActivityTitle);
		giroType = (GiroType) getIntent().getSerializableExtra(GIRO_TYPE_KEY);
		
		switch (giroType) {
		case GIRO:
			titleGiro.setText(getString(R.string.po_giro));
			state = "giro_list";
			break;
		case RESI:
			titleGiro.setText(getString(R.string.po_delivery_receipt));
			state = "resi_list";
			break;
		}
		
		// Runs after the lookups above because fragmentHandler changes the visibility of
		// refreshButton and screenShoot.
		fragmentHandler(state);
	}

	private void initControl() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backfunc();
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		screenShoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap screenshot = takeBitmapScreenshot();
				saveBitmap(screenshot);

				backfunc();
			}
		});
	}

	/**
	 * Steps one screen back: a detail state returns to its list and redraws it, while either list
	 * state, or any other value, finishes the activity.
	 */
	private void backfunc() {
		Log.d("pocb-state", state);
		switch (state){
			case "giro_detail":
				state = "giro_list";
				fragmentHandler(state);
				break;
			case "resi_detail":
				state = "resi_list";
				fragmentHandler(state);
				break;
			default:
				finish();
				break;
		}
	}

	private void fragmentHandler(String screen){
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		switch (screen){
			case "giro_list":
				refreshButton.setVisibility(View.VISIBLE);
				screenShoot.setVisibility(View.GONE);
				Bundle args = new Bundle();
				args.putString("state", "giro");
				// Returning from a detail screen: the list is still added but hidden, so removing
				// the detail fragment and showing the list keeps the list's own state.
				if (giroListFragment.isAdded()) {
					fragmentTransaction.remove(poInputGiroFragment).show(giroListFragment).commit();
				}
				else{
					// First showing: arguments are set only while the list is not yet added, and
					// every fragment the manager already holds, such as restored ones, is removed
					// first.
					giroListFragment.setArguments(args);
					for (Fragment restored : getSupportFragmentManager().getFragments()) {
						fragmentTransaction.remove(restored);
					}
					fragmentTransaction.remove(poInputGiroFragment).add(R.id.GiroFragmentHolder, giroListFragment).commit();
				}
				break;

			case "giro_detail":
				refreshButton.setVisibility(View.GONE);
				screenShoot.setVisibility(View.VISIBLE);
				Bundle bundlePOInputFragmentArgs = new Bundle();
				bundlePOInputFragmentArgs.putString("no_invoice", no_invoice);
				bundlePOInputFragmentArgs.putString("jatuh_tempo", jatuh_tempo);
				bundlePOInputFragmentArgs.putString("nama_pengirim", nama_pengirim);
				bundlePOInputFragmentArgs.putString("no_giro", no_giro);
				bundlePOInputFragmentArgs.putString("bank_issue", bank_issue);
				bundlePOInputFragmentArgs.putString("jumlah", jumlah);
				bundlePOInputFragmentArgs.putString("giro_image", giro_image);

				for (String gr : bundlePOInputFragmentArgs.keySet()) {
					Log.d("Bundle Debug", gr + " = \"" + bundlePOInputFragmentArgs.get(gr) + "\"");
				}
				poInputGiroFragment.setArguments(bundlePOInputFragmentArgs);
				// The list is hidden rather than removed so backfunc can show it again unchanged;
				// each pick builds a fresh bundle.
				fragmentTransaction.hide(giroListFragment).add(R.id.GiroFragmentHolder, poInputGiroFragment).commit();
				break;
			case "resi_list":
				refreshButton.setVisibility(View.VISIBLE);
				screenShoot.setVisibility(View.GONE);
				Bundle args2 = new Bundle();
				args2.putString("state", "resi");
				if (giroListFragment.isAdded()) {
					fragmentTransaction.remove(poInputResiFragment).show(giroListFragment).commit();
				}
				else{
					giroListFragment.setArguments(args2);
					for (Fragment restored : getSupportFragmentManager().getFragments()) {
						fragmentTransaction.remove(restored);
					}
					fragmentTransaction.remove(poInputResiFragment).add(R.id.GiroFragmentHolder, giroListFragment).commit();
				}
				break;

			case "resi_detail":
				refreshButton.setVisibility(View.GONE);
				screenShoot.setVisibility(View.VISIBLE);
				Bundle bundlePOResiFragmentArgs = new Bundle();
				bundlePOResiFragmentArgs.putString("no_invoice", no_invoice);
				bundlePOResiFragmentArgs.putString("ongkir", ongkir);
				bundlePOResiFragmentArgs.putString("order_id", orderId);
				bundlePOResiFragmentArgs.putString("no_resi", no_resi);
				bundlePOResiFragmentArgs.putString("ekspedisi", ekspedisi);
				bundlePOResiFragmentArgs.putString("telp_eks", telp_ekspedisi);
				bundlePOResiFragmentArgs.putString("estimasi", estimasi);
				bundlePOResiFragmentArgs.putString("resi_image", resi_image);

				for (String gr : bundlePOResiFragmentArgs.keySet()) {
					Log.d("Bundle Debug", gr + " = \"" + bundlePOResiFragmentArgs.get(gr) + "\"");
				}
				poInputResiFragment.setArguments(bundlePOResiFragmentArgs);
				fragmentTransaction.hide(giroListFragment).add(R.id.GiroFragmentHolder, poInputResiFragment).commit();
				break;
		}
	}

	public Bitmap takeBitmapScreenshot() {
		// Chooses the view from state: "giro_detail" uses giro_screen, and every other state uses
		// resi_screen.
		if (state.equals("giro_detail")) {
			View screen = findViewById(R.id.giro_screen);
			screen.setDrawingCacheEnabled(true);
			// The view's current size is used, so it must already be laid out; a zero width or
			// height makes Bitmap.createBitmap throw IllegalArgumentException.
			int width = screen.getWidth();
			int height = screen.getHeight();

			return loadBitmapFromView(screen, width, height);
		} else {
			View screen2 = findViewById(R.id.resi_screen);
			screen2.setDrawingCacheEnabled(true);
			int width2 = screen2.getWidth();
			int height2 = screen2.getHeight();

			return loadBitmapFromView(screen2, width2, height2);
		}
	}

	/**
	 * Draws the view into a new ARGB_8888 bitmap at four bytes per pixel, so a 1080 by 1920
	 * capture takes 8,294,400 bytes.
	 */
	public static Bitmap loadBitmapFromView(View v, int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// This re-lays out the view at its current position with the given width and height.
		v.layout(v.getLeft(), v.getTop(), v.getLeft() + width, v.getTop() + height);
		v.draw(c);
		return b;
	}

	public void saveBitmap(Bitmap bitmap) {
		CharSequence now = DateFormat.format("yyyy-MM-dd_hh:mm:ss",
				new Date());

		File folder = new File(Environment.getExternalStorageDirectory(), "boleci");
		if (!folder.exists()) {
			folder.mkdirs();
		}

		// Named only after no_invoice, so capturing the same invoice again overwrites the file;
		// no_invoice must already be set, or toString throws NullPointerException.
		File imagePath = new File(Environment.getExternalStorageDirectory().toString()+"/boleci/"+no_invoice.toString()+".png");

		Log.d("pocb", ""+imagePath);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imagePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			openScreenshot(imagePath);

			Log.d("pocba", ""+imagePath);

		} catch (FileNotFoundException e) {
			Log.d("pocba", e.getMessage(), e);
			Toast.makeText(this, "Gagal menyimpan screenshot", Toast.LENGTH_SHORT).show();

		} catch (IOException e) {
			Log.d("pocba", e.getMessage(), e);
			Toast.makeText(this, "Gagal menyimpan screenshot", Toast.LENGTH_SHORT).show();
		}
	}

	private void openScreenshot(File imageFile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The authority must match a FileProvider declared in the manifest whose paths cover this
		// file, or getUriForFile throws IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() +
				".fileprovider", imageFile);
		intent.setDataAndType(uri, "image/*");
		startActivity(intent);

	}
	
	public enum GiroType{
		GIRO, RESI
	}

	/**
	 * Called by the list fragment when a giro record is picked; it copies both the giro and the
	 * resi fields, then opens the giro detail screen.
	 */
	@Override
	public void giroListCallback(GiroStorage m) {
		giroStorage = m;
		orderId = m.getOrderId();
		buyerName = m.getBuyerName();
		no_invoice = m.getNo_invoice();
		no_giro = m.getNo_giro();
		nama_pengirim = m.getNama_pengirim();
		bank_issue = m.getBank_issue();
		jumlah = m.getJumlah();
		jatuh_tempo = m.getJatuh_tempo();
		giro_image = m.getGiro_image();

		no_resi = m.getNo_resi();
		ekspedisi = m.getEkspedisi();
		telp_ekspedisi = m.getTelp_ekspedisi();
		estimasi = m.getEstimasi();
		ongkir = m.getOngkir();
		resi_image = m.getResi_image();

		state = "giro_detail";
		fragmentHandler(state);
	}

	/**
	 * Same copying as giroListCallback, but it opens the resi detail screen.
	 */
	@Override
	public void resiListCallback(GiroStorage m) {
		giroStorage = m;
		orderId = m.getOrderId();
		buyerName = m.getBuyerName();
		no_invoice = m.getNo_invoice();
		no_giro = m.getNo_giro();
		nama_pengirim = m.getNama_pengirim();
		bank_issue = m.getBank_issue();
		jumlah = m.getJumlah();
		jatuh_tempo = m.getJatuh_tempo();
		giro_image = m.getGiro_image();

		no_resi = m.getNo_resi();
		ekspedisi = m.getEkspedisi();
		telp_ekspedisi = m.getTelp_ekspedisi();
		estimasi = m.getEstimasi();
		ongkir = m.getOngkir();
		resi_image = m.getResi_image();

		state = "resi_detail";
		fragmentHandler(state);
	}
}
