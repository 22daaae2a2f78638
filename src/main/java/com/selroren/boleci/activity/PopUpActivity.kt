/*
 * Shows a popup layout whose go-to-shop text opens ShopDetailActivity, passing a shop id under the
 * "shop_id" extra. onCreate sets the layout before wiring the click, because findViewById needs
 * the inflated views.
 */
package com.selroren.boleci.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selroren.boleci.R

class PopUpActivity : AppCompatActivity() {

    var shopId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popup)

        initData()
        initControl()
    }

    private fun initData(){
        // shopId stays null when the launching intent has no extras or no "shop_id" key.
        if (intent?.extras != null) {
            shopId = intent?.extras?.getString("shop_id")
        }
    }
    private fun initControl() {
        findViewById<TextView>(R.id.beaconGoToShop).setOnClickListener {
            val i = Intent(this@PopUpActivity, ShopDetailActivity::class.java)
            i.putExtra("shop_id", shopId)
            startActivity(i)
        }
    }
}
