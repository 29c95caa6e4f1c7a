/*
 * Binds house account transactions into list rows through BaseListAdapter, which takes the layout
 * and list set in init and calls setDataInViewHolder for each item. Each row shows the item name,
 * a signed and colored amount in RM, the creation time, and either the user name or an underlined
 * invoice link; tapping that text reports the item to the UIHandler.
 */
package com.alremex.mytaman.adapter

import android.text.Html
import android.view.View
import androidx.core.content.ContextCompat
import com.alremex.mytaman.R
import com.alremex.mytaman.model.TamanHouseAccountTransaction
import java.text.SimpleDateFormat
import java.util.Locale

class TamanHouseAccountTransactionAdapter(tamanHouseAccountTransactions: ArrayList<TamanHouseAccountTransaction>,
	private var uiHanlder: UIHandler) : BaseListAdapter<TamanHouseAccountTransaction, TransactionViewHolder, ViewHolderForNewItem>() {

	/**
	 * Month abbreviation, two-digit day, year, then 12-hour time with an AM/PM marker, in the
	 * device locale.
	 */
	val invoiceDateFormat = SimpleDateFormat("MMM dd, yyyy - hh:mm a", Locale.getDefault())
	val curSymbol : String = "RM"

	init {
		listResource = R.layout.list_item_taman_house_account_transaction
		list = tamanHouseAccountTransactions
	}

	override fun buildVH(): TransactionViewHolder {
		return TransactionViewHolder()
	}

	override fun buildVHNI(typeString: String?): ViewHolderForNewItem {
		return defaultBuildVHNI(typeString)
	}

	override fun setDataInViewHolder(item: TamanHouseAccountTransaction, holder: TransactionViewHolder) {
		super.setDataInViewHolder(item, holder)

		holder.txtTransactionTitle.text = item.item
		// Positive amounts get a leading "- " and the absolute value is printed with grouping and
		// two decimals: 1234.5 gives "- RM\t1,234.50", while -3 gives "RM\t3.00".
		holder.txtTransactionAmount.text = String.format(
			Locale.getDefault(), "${if (item.amount > 0) "- " else ""}$curSymbol\t%1\$,.2f",
			Math.abs(item.amount)
		)
		// Zero and positive amounts are red and negative ones green, so 0 shows "RM\t0.00" in red
		// with no dash.
		if (item.amount >= 0) holder.txtTransactionAmount.setTextColor(ContextCompat.getColor(holder.holderView.context,R.color.materialRed))
		else holder.txtTransactionAmount.setTextColor(ContextCompat.getColor(holder.holderView.context,R.color.materialGreen))

		holder.txtTransactionDate.text = invoiceDateFormat.format(item.created_at)

		if (item.invoice == null) {
			holder.txtTransactionBy.text = item.user.name
			holder.pdfDownload.visibility = View.GONE
			holder.separator0.visibility = View.GONE
		} else {
			holder.txtTransactionBy.text = Html.fromHtml("<u>-- Download Invoice --</u>")
			holder.pdfDownload.visibility = View.VISIBLE
			holder.separator0.visibility = View.VISIBLE
		}
		// The PDF icon and its separator end up hidden in every case
		holder.pdfDownload.visibility = View.GONE
		holder.separator0.visibility = View.GONE
		// The listener is set on every row, with or without an invoice, and passes the bound item
		// to the handler.
		holder.txtTransactionBy.setOnClickListener {
			uiHanlder.onPDFClicked(item)
		}
	}

	interface UIHandler {
		fun onPDFClicked(tamanHouseAccountTransaction: TamanHouseAccountTransaction)
	}
}
