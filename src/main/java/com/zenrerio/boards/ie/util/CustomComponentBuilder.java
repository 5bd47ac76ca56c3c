/*
 * Turns a post's tree of content blocks into Android views and appends them to a container the
 * caller supplies. The type code of each child block selects the view built for it: plain
 * paragraphs, an embedded YouTube player, a spoiler that opens on tap, a link, an image loaded by
 * Picasso, or a quoted box. All attachments then go into one box at the end. Tapping a paragraph
 * selects or deselects it, which adds it to or removes it from a static list shared across posts.
 * getResultParagraph later turns such a list into quote markup, using each view's tag as the
 * quoted name. An exception in one block is caught and printed, so the blocks after it still
 * render.
 */
package com.zenrerio.boards.ie.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.URLHandlerActivity;
import com.zenrerio.boards.ie.adapter.ThreadViewAdapter;
import com.zenrerio.boards.ie.image.URLImageParser;
import com.zenrerio.boards.ie.model.custom.Block;
import com.zenrerio.boards.ie.model.message.Attachment;
import com.zenrerio.boards.ie.model.message.PostMessage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CustomComponentBuilder {
	private final Context context;
	private final LinearLayout.LayoutParams params;
	/**
	 * Holds the paragraph views currently selected across every builder and post. A view leaves
	 * the list only when it is tapped again.
	 */
	private static List<TextView> paragraphs = new ArrayList<TextView>();

	public CustomComponentBuilder(Context c) {
		context = c;
		// Every view given these params shares this one object, so a later setMargins or gravity
		// change applies to all of them; paragraphs take a copy, which keeps their own margins.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Returns the same container it was given, after appending views to it. The block is read from
	 * message.getCustomComponent(), and its children are rendered in order.
	 */
	public LinearLayout buildCustomComponent(final PostMessage message, final LinearLayout webViewContainer) {
		Block block = message.getCustomComponent();
		for (final Block element : block.getChilds()) {
			try {

				switch (element.getType()) {
				case 1: // normal text
					// Paragraphs break only where two break tags are separated by exactly one
					// space. For example, "a<br /> <br />b" becomes two TextViews, "a" and "b",
					// while "a<br /><br />b" stays as one.
					final String[] paragraphTexts = element.getText().split("<br\\s*/> <br\\s*/>");
					for (final String paragraphText : paragraphTexts) {
						final TextView html = new TextView(context);
						params.setMargins(0, 10, 0, 10);
						html.setLayoutParams(new LinearLayout.LayoutParams(params));
						URLImageParser imageGetter = new URLImageParser(html, context);
						// URLImageParser serves as the image getter, so img tags in the paragraph
						// load into this TextView.
						Spanned htmlSpan = Html.fromHtml(paragraphText, imageGetter, null);
						html.setText(htmlSpan);
						// The tag records ThreadViewAdapter.userName as it stands when the view is
						// built. getResultParagraph reads it back as the quote author.
						html.setTag(ThreadViewAdapter.userName);
						html.setTextSize(14);
						html.setLineSpacing(5, 1);
						html.setTextColor(context.getResources().getColor(R.color.boards_standard_grey_3));

						html.setOnClickListener(new View.OnClickListener() {
							// Each paragraph keeps its own flag, so the first tap selects it and
							// the second deselects it.
							private boolean selected;

							@Override
							public void onClick(View v) {

								if (selected) {
									paragraphs.remove(html);
									html.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layer_rectangle_white));
								} else {
									paragraphs.add(html);
									html.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layer_rectangle_dynamic));
								}
								selected = !selected;
							}
						});
						webViewContainer.addView(html);
					}
					break;
				case 2: // YOUTUBE
					WebView youtube = new WebView(context);
					params.setMargins(0, 0, 0, 0);
					youtube.setLayoutParams(params);
					// The embedded page gets a chrome client, JavaScript and plugins so that the
					// iframe player can run inside the WebView.
					youtube.setWebChromeClient(new WebChromeClient());
					youtube.getSettings().setJavaScriptEnabled(true);
					youtube.getSettings().setPluginState(WebSettings.PluginState.ON);
					// The element text is passed as the video id to getYoutubeEmbedHtml.
					youtube.loadDataWithBaseURL(null, getYoutubeEmbedHtml(element.getText()), "text/html", "UTF-8", null);

					webViewContainer.addView(youtube);
					break;
				case 3: // SPOILER
					final LinearLayout spoilerContainer = new LinearLayout(context);
					spoilerContainer.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams spoilerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					spoilerContainer.setLayoutParams(spoilerParams);
					spoilerContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layer_rectangle));

					TextView title = new TextView(context);
					title.setText(Html.fromHtml("<b>Spoiler</b>"));
					title.setTextSize(14);
					title.setTextColor(context.getResources().getColor(R.color.black));
					spoilerContainer.addView(title);

					final LinearLayout childContainer = new LinearLayout(context);
					childContainer.setOrientation(LinearLayout.VERTICAL);
					// The spoiler's children start hidden. The click listener on the whole box
					// switches them between GONE and VISIBLE.
					childContainer.setVisibility(View.GONE);

					// Only the children of the block's first child are shown, each as its own
					// TextView.
					for (final Block innerElement : element.getChild(0).getChilds()) {
						final TextView spoilerChild = new TextView(context);
						params.setMargins(0, 0, 0, 0);
						spoilerChild.setLayoutParams(params);
						URLImageParser imageGetter = new URLImageParser(spoilerChild, context);
						Spanned span = Html.fromHtml(innerElement.getText(), imageGetter, null);
						spoilerChild.setText(span);
						spoilerChild.setTextSize(14);
						spoilerChild.setTextColor(context.getResources().getColor(R.color.black));
						childContainer.addView(spoilerChild);
					}
					spoilerContainer.addView(childContainer);
					spoilerContainer.setOnClickListener(new View.OnClickListener() {
						private boolean spoilerShown;

						@Override
						public void onClick(View v) {

							if (spoilerShown) {
								childContainer.setVisibility(View.GONE);
							} else {
								childContainer.setVisibility(View.VISIBLE);
							}
							spoilerShown = !spoilerShown;
						}
					});
					webViewContainer.addView(spoilerContainer);
					break;
				case 4: // LINK
					final TextView url = new TextView(context);
					params.setMargins(0, 0, 0, 0);
					url.setLayoutParams(params);
					// Each pass overwrites the text, so the link shows only the last inner child's
					// text. The click target is always the outer element's text, not the inner
					// one.
					for (Block innerElement : element.getChild(0).getChilds()) {
						url.setText(Html.fromHtml(innerElement.getText()));
						url.setTextSize(14);
						url.setTextColor(context.getResources().getColor(R.color.holo_blue_dark));
						url.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// A URL containing "brds" opens in URLHandlerActivity inside the
								// app. Any other URL opens with ACTION_VIEW only if
								// URLUtil.isValidUrl accepts it; otherwise a toast is shown.
								if (element.getText().contains("brds")) {
									Intent browserIntent = new Intent(v.getContext(), URLHandlerActivity.class);
									browserIntent.setData(Uri.parse(element.getText()));
									context.startActivity(browserIntent);
								} else {
									if (URLUtil.isValidUrl(element.getText())) {
										Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(element.getText()));
										context.startActivity(browserIntent);
									} else {
										Toast.makeText(context, "This is an invalid URL", Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
					}
					webViewContainer.addView(url);
					break;
				case 5: // IMAGE
					ImageView img = new ImageView(context);
					// Picasso loads the image asynchronously into the view, using the element text
					// as the image URL.
					Picasso.with(context).load(element.getText()).into(img);
					params.gravity = Gravity.START;
					params.setMargins(0, 0, 0, 0);
					img.setLayoutParams(params);

					webViewContainer.addView(img);
					break;
				case 6: // QUOTE
					final LinearLayout quoteContainer = new LinearLayout(context);
					quoteContainer.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams quoteParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					quoteParams.setMargins(4, 4, 4, 4);
					quoteContainer.setLayoutParams(quoteParams);
					quoteContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layer_rectangle));

					TextView quote = new TextView(context);
					params.setMargins(0, 0, 0, 0);
					quote.setLayoutParams(params);
					// The element text is the quoted author, placed after the bold label and
					// parsed as HTML with it.
					quote.setText(Html.fromHtml("<b>Originally Posted by </b>" + element.getText()));
					quote.setTextSize(14);
					quote.setTextColor(context.getResources().getColor(R.color.boards_standard_grey_3));
					quoteContainer.addView(quote);

					for (final Block innerElement : element.getChild(0).getChilds()) {
						final TextView quoteChild = new TextView(context);

						params.setMargins(0, 0, 0, 0);
						quoteChild.setLayoutParams(params);
						URLImageParser imageGetter = new URLImageParser(quoteChild, context);
						Spanned span = Html.fromHtml(innerElement.getText(), imageGetter, null);
						quoteChild.setText(span);
						quoteChild.setTextSize(14);
						quoteChild.setTextColor(context.getResources().getColor(R.color.black));
						quoteContainer.addView(quoteChild);
					}
					webViewContainer.addView(quoteContainer);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Adding attachments if any
		if (message.getAttachments() != null && !message.getAttachments().isEmpty()) {
			// One container holds every attachment of the post.
			LinearLayout attachmentContainer = new LinearLayout(context);
			// Each pass applies the same orientation, params and background to the single
			// container, so the result does not depend on how many attachments there are.
			for (final Attachment attachment : message.getAttachments()) {
				attachmentContainer.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams attachmentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				attachmentParams.setMargins(0, 15, 0, 0);
				attachmentContainer.setLayoutParams(attachmentParams);
				attachmentContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layer_rectangle));

				TextView attachmentTV = new TextView(context);
				params.setMargins(0, 0, 0, 0);
				attachmentTV.setLayoutParams(params);
				attachmentTV.setText(Html.fromHtml("<b>Attachment: </b>" + attachment.getFileName()));
				// Tapping an attachment line opens its file URL with ACTION_VIEW.
				attachmentTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getFileUrl()));
						context.startActivity(browserIntent);
					}
				});
				attachmentContainer.addView(attachmentTV);
			}
			webViewContainer.addView(attachmentContainer);
		}
		return webViewContainer;
	}

	private String getYoutubeEmbedHtml(final String id) {
		// The id is HTML-encoded so it can only form part of the src value. The player has a fixed
		// size of 290 by 190.
		return "<iframe class=\"youtube-player\" type=\"text/html\" width=\"290\" height=\"190\"\n" + "\t\t\tsrc=\"http://www.youtube.com/embed/" + TextUtils.htmlEncode(id) + "\" frameborder=\"0\"></iframe>";
	}

	/**
	 * Each view's plain text is wrapped in "[quote=tag]" and "[/quote]" markers in blue font tags,
	 * followed by three breaks, and the results are joined in list order. For example, one view
	 * tagged X with text "hi" gives the blue "[quote=X]", then "hi", then "[/quote]" and three
	 * breaks. An empty list returns "".
	 */
	public static String getResultParagraph(List<TextView> paragraphs) {

		String quote = "";
		String result = "";
		for (TextView paragraph : paragraphs) {
			String preText = "<font color='#3c5587'>[quote=" + paragraph.getTag() + "]</font>";
			String endText = "<font color='#3c5587'>[/quote]</font><br /><br /><br />";
			// result is reset to "" after every pass, so this is only the current paragraph's text
			// with its HTML flattened.
			result = stripHtml(result + paragraph.getText()).toString();
			quote = quote + (preText + result + endText);
			result = "";
		}

		return quote;
	}

	public static CharSequence stripHtml(String str) {
		// Parses the HTML to plain text, then turns newlines, non-breaking spaces and the
		// object-replacement characters that images leave behind into spaces, and trims the ends.
		return Html.fromHtml(str).toString().replace('\n', ' ').replace('\u00A0', ' ').replace('\uFFFC', ' ').trim();
	}

	public static List<TextView> getParagraphs() {
		// Returns the shared static list itself, so the caller sees later selections and
		// deselections.
		return paragraphs;
	}
}
