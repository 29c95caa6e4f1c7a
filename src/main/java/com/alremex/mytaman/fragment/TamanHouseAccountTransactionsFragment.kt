/*
 * Shows a house account's transactions in a pull-to-refresh list with a coloured outstanding
 * total, opens invoice PDFs and starts bill payments. Loading is a two-step chain.
 * getActiveTamanHouseAccount fetches the house's accounts and replaces tamanHouseAccountId with
 * the last one's id. getListFromServer then fetches that account's transactions for updateList,
 * which sorts them, refreshes the adapter and recomputes totalAmount. Both steps run through async
 * task factories whose success, cleanup and failure callbacks stop the refresh spinner.
 * updateAmount and payBill serve the keypad sheet opened from the floating button, which works in
 * integer cents.
 */
package com.alremex.mytaman.fragment

import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.R
import com.alremex.mytaman.activity.BaseActivity
import com.alremex.mytaman.adapter.TamanHouseAccountTransactionAdapter
import com.alremex.mytaman.model.Invoice
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.model.Taman
import com.alremex.mytaman.model.TamanHouseAccount
import com.alremex.mytaman.model.TamanHouseAccountTransaction
import com.alremex.mytaman.util.DownloadFile
import com.alremex.mytaman.util.Log
import com.alremex.mytaman.util.Util
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity
import com.alremex.mytaman.util.asyncTask.CreateBillPlzBillFactory
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory
import com.alremex.mytaman.util.asyncTask.GetTamanHouseAccountsTaskFactory
import com.alremex.mytaman.util.customViews.TextViewOpenSans
import com.alremex.mytaman.util.webservice.Base
import java.util.WeakHashMap

/**
 * Its value matches the literal key that newInstance writes and onCreate reads.
 */
const val ARG_TAMAN_HOUSE_ACCOUNT = "TamanHouseAccount"

class TamanHouseAccountTransactionsFragment : BaseFragment(), TamanHouseAccountTransactionAdapter.UIHandler, DownloadFile.DownloadFileDelegate {

	/**
	 * Starts as the id from the arguments and is replaced by the last account id each time
	 * getActiveTamanHouseAccount succeeds; payBill and getListFromServer use whichever value is
	 * current.
	 */
	private lateinit var tamanHouseAccountId: String
	/**
	 * Sum of the transaction amounts from the last updateList, in RM; a positive total is shown
	 * with a minus sign in red.
	 */
	internal var totalAmount = 0.0

	/**
	 * Lets the anonymous callbacks below pass the fragment, since this inside them refers to the
	 * callback object.
	 */
	private val fragment = this
	/**
	 * updateList replaces this reference rather than copying into it, so the scroll listener's
	 * empty check sees the newest list.
	 */
	private var tamanHouseAccountTransactions = ArrayList<TamanHouseAccountTransaction>()
	private lateinit var mAdapter: TamanHouseAccountTransactionAdapter
	lateinit var downloadFile: DownloadFile

	/**
	 * Shared with the empty view's refresh listener, so both pull gestures start the same two-step
	 * reload.
	 */
	val listRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {
		override fun onRefresh() {

			getActiveTamanHouseAccount()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setTitle("Transactions")
		mAdapter = TamanHouseAccountTransactionAdapter(tamanHouseAccountTransactions, this)

		// The id must arrive in the arguments, as newInstance sets it; otherwise the lateinit
		// field is still unset when Log.d reads it, and that read throws.
		if (arguments != null) {
			this.tamanHouseAccountId = arguments!!.getSerializable("TamanHouseAccount") as String
		}
		Log.d("tamanHouseAccountId", tamanHouseAccountId)


		// Created here so the download helper exists before any PDF tap or permission result
		// reaches it.
		downloadFile = DownloadFile(baseActivity, this)
	}

	private lateinit var inflater: LayoutInflater
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		this.inflater = inflater
		return inflater.inflate(R.layout.fragment_taman_house_account_transactions, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener(listRefreshListener)

		// The empty view is its own SwipeRefreshLayout; it stops its own spinner at once and then
		// runs the same reload.
		requireView().findViewById<SwipeRefreshLayout>(android.R.id.empty).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
			override fun onRefresh() {
				val llEmpty = requireView().findViewById<SwipeRefreshLayout>(android.R.id.empty)
				llEmpty.isRefreshing = false
				listRefreshListener.onRefresh()
			}
		})

		// With no rows the ListView shows the empty view instead, which is why that view needs its
		// own refresh listener.
		requireView().findViewById<ListView>(R.id.listTamanHouseAccountTransactions).setEmptyView(view.findViewById(android.R.id.empty))
		requireView().findViewById<ListView>(R.id.listTamanHouseAccountTransactions).adapter = mAdapter
		requireView().findViewById<ListView>(R.id.listTamanHouseAccountTransactions).setOnScrollListener(object : AbsListView.OnScrollListener {
			override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
				val swipeContainer = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
				// Pull-to-refresh stays enabled when there are no transactions, and otherwise only
				// when the first row is visible with its top at 0, so pulling down in mid-list
				// scrolls instead of refreshing.
				val enable = if (tamanHouseAccountTransactions.size == 0) true else firstVisibleItem == 0 && requireView().findViewById<ListView>(R.id.listTamanHouseAccountTransactions).getChildAt(0) != null && requireView().findViewById<ListView>(R.id.listTamanHouseAccountTransactions).getChildAt(0).top == 0
				swipeContainer.isEnabled = enable
			}

			override fun onScrollStateChanged(absListView: AbsListView, i: Int) {}
		})

		// The button opens the payment sheet, whose keypad path calls back into updateAmount on
		// this fragment.
		requireView().findViewById<FloatingActionButton>(R.id.fabMore).setOnClickListener(PaymentSheetClickListener(this))
	}

	// Appends a digit to the amount in cents, or drops the last one, and shows it in RM
	internal fun updateAmount(textView: TextView, amount: Int, incAmt: Int, isBack: Boolean = false): Int {
		// Backspace drops the last digit by integer division: 12345 / 10 = 1234, shown as RM
		// 12.34; at 0 the amount stays 0.
		val updatedAmount = if (isBack) amount / 10 else {
			var amt = (amount * 10) + incAmt
			// Caps the entry at seven digits by dropping the leading one, so the newest keystroke
			// always lands: 1234567 with 8 gives 12345678, cut to 2345678, shown as RM 23,456.78.
			// Seven digits times ten plus nine still fits in an Int.
			if (amt.toString().length > 7) {
				amt = amt.toString().substring(1).toInt()
			}
			amt
		}

		// Cents are divided by 100.0 and formatted with grouping and two decimals in the default
		// locale, e.g. 123456 gives RM 1,234.56.
		textView.text = "RM ${String.format("%1\$,.2f", updatedAmount / 100.0)}"
		return updatedAmount
	}

	override fun loadData() {

		// Uses the same two-step chain as pull-to-refresh.
		getActiveTamanHouseAccount()
	}

	override fun onPDFClicked(tamanHouseAccountTransaction: TamanHouseAccountTransaction) {
		// The transaction must carry an invoice, since invoice!! throws otherwise; the invoice
		// number goes into the saved file name.
		downloadFile("/download_invoice_pdf", "mytaman_invoice_${tamanHouseAccountTransaction.invoice?.invoiceNumber}.pdf", tamanHouseAccountTransaction.invoice!!)
	}

	/**
	 * Builds the query from a digest of the installation id and the user's contact number plus the
	 * invoice id. The query is appended to the path only when non-empty. The server address from
	 * Base is then prefixed, and the URL goes to the download helper with this fragment as
	 * delegate.
	 */
	fun downloadFile(urlPath: String, filename: String, invoice: Invoice) {
		val params = HashMap<String, Any>(2)

		params["digest_hash"] = Util.StringUtils.getDigestHash(MyApplication.getApplication().installationId, LoginUser.getCurrentUser().contactNumber, "UTF-8")
		params["invoice_id"] = invoice.id

		val queryString = Base.buildQueryString(params)
		val fullUrl = urlPath + if (queryString.isNotEmpty()) "?$queryString" else ""

		downloadFile.download(Base.address() + fullUrl, filename, this)

	}

	//Download Call back
	override fun downloadFileCompleted(uri: Uri) {
		Util.openAppForUri(uri)
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		// Every permission result goes to the download helper; the fragment handles none itself.
		downloadFile.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}

	/**
	 * Fetches one house account's transactions; GenericAsyncTaskFactory runs the task, and this
	 * subclass supplies the web-service call and the success block.
	 */
	internal class GetTamanHousAccountTransactionsTaskFactory : GenericAsyncTaskFactory() {
		companion object {
			/**
			 * Keeps one factory per caller; WeakHashMap holds keys weakly, so an entry is dropped
			 * once its caller is garbage collected.
			 */
			private val callerPool = WeakHashMap<Any, GetTamanHousAccountTransactionsTaskFactory>()

			/**
			 * Returns null only for a null caller; execute always passes a non-null caller, so its
			 * !! holds.
			 */
			private fun getInstance(caller: Any?): GetTamanHousAccountTransactionsTaskFactory? = caller?.let {
				if (callerPool.containsKey(it)) {
					callerPool[it]
				} else {
					val instance = GetTamanHousAccountTransactionsTaskFactory()
					callerPool.put(it, instance)
					instance
				}
			}

			/**
			 * The account id is passed last as a vararg argument, which wsCallable forwards to
			 * TransactionListWsCallable.
			 */
			fun execute(caller: Any, baseActivity: BaseActivity, taskSuccessCallable: TaskSuccessCallable?, taskSuccessCleanupCallable: TaskSuccessCleanupCallable?, taskFailureCallable: TaskFailureCallable?, taskPreTaskFailureCallable: TaskPreTaskFailureCallable?, networkConnectionErrorMessageMode: BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode, tamanHouseAccountId: String): AsyncTask<Void, Void, com.alremex.mytaman.util.webservice.Util.BaseResponse> {
				val instance = getInstance(caller)
				return instance!!.executeGenericAsyncTask(baseActivity,
						this::class.simpleName,
						taskSuccessCallable,
						taskSuccessCleanupCallable,
						taskFailureCallable,
						taskPreTaskFailureCallable,
						networkConnectionErrorMessageMode,
						tamanHouseAccountId)
			}
		}

		override fun wsCallable(task: BaseAsyncTaskWithoutActivity, vararg arguments: Any?): BaseAsyncTaskWithoutActivity.WSCallable {
			return TransactionListWsCallable(task, arguments)
		}

		/**
		 * Builds the success block from the caller's success and cleanup callbacks; the task's
		 * arguments are not used here.
		 */
		override fun postExecutionSuccessBlock(task: BaseAsyncTaskWithoutActivity?, taskSuccessCallable: TaskSuccessCallable?, taskSuccessCleanupCallable: TaskSuccessCleanupCallable?, vararg arguments: Any?): BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable {
			return TransactionListSuccessBlock(task, taskSuccessCallable, taskSuccessCleanupCallable)
		}
	}

	fun updateList(arrayList: ArrayList<TamanHouseAccountTransaction>) {
		// Keeps the incoming list itself, so the adapter is given this same list after sorting.
		tamanHouseAccountTransactions = arrayList

		// Lists of zero or one item are left unsorted.
		if (tamanHouseAccountTransactions.size > 1) {
			tamanHouseAccountTransactions.sortWith(TransactionNewestFirstComparator())
		}

		mAdapter.setAdapterList(tamanHouseAccountTransactions)
		mAdapter.notifyDataSetChanged()

		// Reset before summing, since updateList runs on every reload.
		totalAmount = 0.0
		for (transaction in tamanHouseAccountTransactions) {
			totalAmount += transaction.amount
		}

		// A positive total shows as its absolute value with a minus sign, e.g. 150.5 gives - RM
		// 150.50 in red; a zero total or a credit of -20 shows as RM 0.00 or RM 20.00 in green.
		requireView().findViewById<TextViewOpenSans>(R.id.tvTotalOutstandingAmount).text = "${if (totalAmount > 0) "- " else ""}RM ${String.format("%1\$,.2f", Math.abs(totalAmount))}"

		if (totalAmount > 0) {
			requireView().findViewById<TextViewOpenSans>(R.id.tvTotalOutstandingAmount).setTextColor(ContextCompat.getColor(mainTabActivity, R.color.materialRed))
		} else {
			requireView().findViewById<TextViewOpenSans>(R.id.tvTotalOutstandingAmount).setTextColor(ContextCompat.getColor(mainTabActivity, R.color.materialGreen))
		}
	}

	private fun getActiveTamanHouseAccount() {
		// Loads the accounts for the current user's houseId, not for the id passed in the
		// arguments.
		GetTamanHouseAccountsTaskFactory.execute(fragment, baseActivity, object : GenericAsyncTaskFactory.TaskSuccessCallable() {
			override fun call(vararg results: Any): Any {
				val list = results[0] as ArrayList<TamanHouseAccount>
				// Takes the last account in the list, so the list must not be empty, since last()
				// throws on an empty list; the transaction fetch starts only after this id is set.
				tamanHouseAccountId = list.last().id
				getListFromServer()
				return super.call(*results)
			}
		}, object : GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
			override fun call(): Any? {
				// Uses view? here, so a callback that arrives after the view is destroyed skips
				// the reset.
				val swipeContainer = view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
				swipeContainer?.isRefreshing = false
				return super.call()
			}
		}, object : GenericAsyncTaskFactory.TaskFailureCallable() {
			override fun call(): Any? {
				val swipeContainer = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
				swipeContainer?.isRefreshing = false
				return super.call()
			}
		}, object : GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
			override fun call(): Any? {
				val swipeContainer = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
				swipeContainer?.isRefreshing = false
				return super.call()
			}
		}, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST, LoginUser.getCurrentUser().houseId)
	}

	private fun getListFromServer() {
		// Runs only after the account id has been refreshed, and fills the list through updateList
		// on success.
		GetTamanHousAccountTransactionsTaskFactory.execute(fragment, baseActivity, object : GenericAsyncTaskFactory.TaskSuccessCallable() {
			override fun call(vararg results: Any): Any? {
				updateList(results[0] as ArrayList<TamanHouseAccountTransaction>)
				return super.call(*results)
			}
		}, object : GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
			override fun call(): Any? {
				val swipeContainer = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
				swipeContainer?.isRefreshing = false
				return super.call()
			}
		}, object : GenericAsyncTaskFactory.TaskFailureCallable() {
			override fun call(): Any? {
				val swipeContainer = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
				swipeContainer?.isRefreshing = false
				return super.call()
			}
		}, object : GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
			override fun call(): Any? {
				val swipeContainer = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
				swipeContainer?.isRefreshing = false
				return super.call()
			}
		}, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST, tamanHouseAccountId)
		val swipeContainer = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
		swipeContainer?.isRefreshing = false
	}

	internal fun payBill(collectionId: String, description: String, cost: Int, bottomSheetDialog: BottomSheetDialog?) {
		// Amounts are in cents, so the bounds 1000 and 9999999 are RM 10.00 and RM 99,999.99; the
		// upper bound equals the seven-digit keypad cap, and out-of-range values only show a
		// toast.
		if (cost < 1000 || cost > 9999999) {
			Toast.makeText(activity, "The value must be at least RM 10.00 and at most RM 99,999.99", Toast.LENGTH_LONG).show()
		} else {
			// The current Taman's fixed cut is added on top of the entered cents before the bill
			// is created. On success the returned bill data opens the payment web fragment, and
			// the keypad sheet is dismissed if one was passed.
			CreateBillPlzBillFactory.executeBillTask(fragment, mainTabActivity as BaseActivity, tamanHouseAccountId, collectionId, description, cost + Taman.currentTaman.billplzSplitPaymentFixedCut, object : GenericAsyncTaskFactory.TaskSuccessCallable() {
				override fun call(vararg results: Any): Any? {
					val fragment = BillPlzPaymentWebFragment.newInstance(results[0] as HashMap<String, Any>, tamanHouseAccountId)
					baseTabActivity!!.pushNextFragment(fragment)
					bottomSheetDialog?.dismiss()
					return super.call()
				}
			}, GenericAsyncTaskFactory.TaskSuccessCleanupCallable(), GenericAsyncTaskFactory.TaskFailureCallable(), GenericAsyncTaskFactory.TaskPreTaskFailureCallable(), BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.NONE);
		}
	}

	companion object {

		@JvmStatic
		fun newInstance(tamanHouseAccountId: String): TamanHouseAccountTransactionsFragment {
			val fragment = TamanHouseAccountTransactionsFragment()
			val args = Bundle()
			args.putSerializable("TamanHouseAccount", tamanHouseAccountId)
			fragment.arguments = args
			return fragment
		}
	}
}
